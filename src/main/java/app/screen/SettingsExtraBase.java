/*
 * Subclass of TroubleshootingSettingsFragment that adds nothing; all behaviour is inherited.
 */
package app.screen;

import app.settings3.TroubleshootingSettingsFragment;

public class SettingsExtraBase extends TroubleshootingSettingsFragment {
}

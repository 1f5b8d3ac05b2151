/*
 * Subclass of LegalInfoFragment that adds nothing; all behaviour is inherited.
 */
package app.screen;

import app.settings3.LegalInfoFragment;

public class SettingsScreenBase extends LegalInfoFragment {
}

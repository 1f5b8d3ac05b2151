/*
 * Subclass of AppearanceFragment that adds nothing; all behaviour is inherited.
 */
package app.screen;

import app.settings3.AppearanceFragment;

public class SettingsActivityBase extends AppearanceFragment {
}

package app.screen;

import app.settings.PreferenceDialogBase;

/**
 * Preference dialog base.
 */
public class SettingsDialogBase extends PreferenceDialogBase {
}

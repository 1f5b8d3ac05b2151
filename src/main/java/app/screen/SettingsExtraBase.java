package app.screen;

import app.settings.PreferenceExtraBase;

/**
 * Extra preferences base.
 */
public class SettingsExtraBase extends PreferenceExtraBase {
}

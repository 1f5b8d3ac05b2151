/*
 * Subclass of NotificationsSettingsFragment that adds nothing; all behaviour is inherited.
 */
package app.screen;

import app.settings3.NotificationsSettingsFragment;

public class SettingsDialogBase extends NotificationsSettingsFragment {
}

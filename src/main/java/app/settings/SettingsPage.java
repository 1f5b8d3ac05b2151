/*
 * Lists the seven settings pages as constants, in declaration order.
 */
package app.settings;

public enum SettingsPage
{
    Playback,
    Rendering,
    Notifications,

    Appearance,

    AppInfo,
    LegalInfo,
    Troubleshooting
}

/*
 * Shows two linked check boxes for notifications and their controls, filling them from
 * SettingsPrefs when the screen is created and writing changes back through SettingsPrefs setters.
 * onCreate must run first: it inflates the preferences, makes this fragment their change listener
 * and sets their initial checked states. onPreferenceChange then keeps the pair consistent, so
 * that controls can be on only while notifications are on, and it sets the other box's check mark
 * directly.
 */
package app.settings3;

import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.syterel.compactcassette.R;

import app.knob.SettingsFragment;
import logging.ErrorLogger;
import app.settings2.SettingsPrefs;

public class NotificationsSettingsFragment extends SettingsFragment implements Preference.OnPreferenceChangeListener {
    public CheckBoxPreference useNotificationsPref;
    public CheckBoxPreference notificationControlsPref;

    @Override // app.knob.SettingsFragment
    public final int getLayoutResourceId() {
        return R.layout.preference_fragment;
    }

    @Override // app.knob.SettingsFragment
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            addPreferencesFromResource(R.xml.pref_notifications);
            try {
                // Both boxes are looked up by key in the inflated XML; a missing key or a
                // different preference type throws here and is only logged.
                this.useNotificationsPref = (CheckBoxPreference) findPreference("chk_use_notifications");
                this.useNotificationsPref.setOnPreferenceChangeListener(this);
                this.notificationControlsPref = (CheckBoxPreference) findPreference("chk_notification_controls");
                this.notificationControlsPref.setOnPreferenceChangeListener(this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            try {
                // From API 26 on the stored value is ignored and the box shows as checked
                boolean useNotifications = true;
                if (Build.VERSION.SDK_INT < 26) {
                    // The stored flag is read from prefs only once, and an absent key counts as
                    // enabled; the loaded flag then makes later readers reuse the cached value.
                    if (!SettingsPrefs.useNotificationsLoaded) {
                        SettingsPrefs.useNotifications = SettingsPrefs.prefs.getBoolean("UseNotifications", true);
                        SettingsPrefs.useNotificationsLoaded = true;
                    }
                    useNotifications = SettingsPrefs.useNotifications;
                }
                this.useNotificationsPref.setChecked(useNotifications);
                this.notificationControlsPref.setChecked(SettingsPrefs.isNotificationControlsEnabled());
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            }
        } catch (Exception e3) {
            ErrorLogger.log(e3);
        }
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        try {
            // A value that is not a Boolean throws here and is logged, and false is returned, so
            // the change is refused.
            boolean booleanValue = ((Boolean) obj).booleanValue();
            String key = preference.getKey();
            if (key.equals("chk_use_notifications")) {
                SettingsPrefs.setUseNotifications(booleanValue);
                // Turning notifications off also turns controls off, both in storage and on
                // screen, because controls depend on notifications.
                if (!booleanValue) {
                    SettingsPrefs.setNotificationControls(false);
                    this.notificationControlsPref.setChecked(false);
                }
                return true;
            } else if (key.equals("chk_notification_controls")) {
                SettingsPrefs.setNotificationControls(booleanValue);
                // Turning controls on forces notifications on as well; for example, checking
                // controls while notifications are off leaves both boxes stored and shown as
                // checked.
                if (booleanValue) {
                    SettingsPrefs.setUseNotifications(true);
                    this.useNotificationsPref.setChecked(true);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override // app.knob.SettingsFragment
    public final void onDestroy() {
        super.onDestroy();
    }
}

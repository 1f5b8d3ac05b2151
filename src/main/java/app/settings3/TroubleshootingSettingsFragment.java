/*
 * Shows one check box that links the VU display to internal volume, backed by a cached MiscPrefs
 * field and the LinkVUToInternalVolume key. onCreate loads the value once, lazily, and checks the
 * box to match. onPreferenceChange writes the cached field, its loaded flag and the stored key
 * together, so later readers and the next launch agree.
 */
package app.settings3;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.syterel.compactcassette.R;

import app.knob.SettingsFragment;
import logging.ErrorLogger;
import app.settings2.MiscPrefs;

public class TroubleshootingSettingsFragment extends SettingsFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public CheckBoxPreference linkVuPref;

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override // app.knob.SettingsFragment
    public final int getLayoutResourceId() {
        return R.layout.preference_fragment;
    }

    @Override // app.knob.SettingsFragment
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            addPreferencesFromResource(R.xml.pref_troubleshooting);
            try {
                this.linkVuPref = (CheckBoxPreference) findPreference("chk_troubleshooting_link_vu");
                this.linkVuPref.setOnPreferenceChangeListener(this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            try {
                // Defaults to on from API 31
                if (!MiscPrefs.linkVuToInternalVolumeLoaded) {
                    // With no stored value, the SDK check supplies the default: a device on API 30
                    // reads false, and one on API 31 or later reads true. Once the value is
                    // loaded, the flag stops later reads from prefs.
                    MiscPrefs.linkVuToInternalVolume = MiscPrefs.prefs.getBoolean("LinkVUToInternalVolume", Build.VERSION.SDK_INT >= 31);
                    MiscPrefs.linkVuToInternalVolumeLoaded = true;
                }
                this.linkVuPref.setChecked(MiscPrefs.linkVuToInternalVolume);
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
            boolean booleanValue = ((Boolean) obj).booleanValue();
            if (preference.getKey().equals("chk_troubleshooting_link_vu")) {
                // Setting the loaded flag means the cached value is used from now on instead of
                // being read again from prefs.
                MiscPrefs.linkVuToInternalVolume = booleanValue;
                MiscPrefs.linkVuToInternalVolumeLoaded = true;
                SharedPreferences.Editor editor = MiscPrefs.prefs.edit();
                editor.putBoolean("LinkVUToInternalVolume", booleanValue);
                editor.apply();
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Other keys, or a value that is not a Boolean, refuse the change by returning false.
        return false;
    }

    @Override // app.knob.SettingsFragment
    public final void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows check boxes for auto-pause and auto-play and sets them from SettingsPrefs getters when the
 * screen is created. On each change it updates the cached SettingsPrefs field, marks that field
 * loaded and saves the value to prefs. onCreate inflates whatever XML getPreferencesXml returns,
 * so an override of that method changes which screen is inflated while the same keys and handlers
 * stay in place.
 */
package app.settings3;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.syterel.compactcassette.R;

import app.knob.SettingsFragment;
import logging.ErrorLogger;
import app.settings2.SettingsPrefs;

public class PlaybackSettingsFragment extends SettingsFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public CheckBoxPreference autoPausePref;
    public CheckBoxPreference autoPlayPref;

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // Returning false leaves click handling to the default preference behaviour.
        return false;
    }

    @Override // app.knob.SettingsFragment
    public final int getLayoutResourceId() {
        return R.layout.preference_fragment;
    }

    public int getPreferencesXml() {
        return R.xml.pref_playback;
    }

    @Override // app.knob.SettingsFragment
    public void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            addPreferencesFromResource(getPreferencesXml());
            try {
                this.autoPausePref = (CheckBoxPreference) findPreference("chk_auto_pause");
                this.autoPausePref.setOnPreferenceChangeListener(this);
                this.autoPlayPref = (CheckBoxPreference) findPreference("chk_auto_play");
                this.autoPlayPref.setOnPreferenceChangeListener(this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            try {
                this.autoPausePref.setChecked(SettingsPrefs.isAutoPause());
                this.autoPlayPref.setChecked(SettingsPrefs.isAutoPlay());
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            }
        } catch (Exception e3) {
            ErrorLogger.log(e3);
        }
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object obj) {
        try {
            boolean booleanValue = ((Boolean) obj).booleanValue();
            String key = preference.getKey();
            if (key.equals("chk_auto_pause")) {
                // The cached field and its loaded flag are set before saving, so readers of
                // SettingsPrefs see the new value at once without reading prefs again; apply
                // writes to disk in the background.
                SettingsPrefs.autoPause = booleanValue;
                SettingsPrefs.autoPauseLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putBoolean("AutoPause", booleanValue);
                editor.apply();
                // Returning true accepts the change, so the check box keeps its new state.
                return true;
            } else if (key.equals("chk_auto_play")) {
                // Same pattern as auto-pause, under the AutoPlay key.
                SettingsPrefs.autoPlay = booleanValue;
                SettingsPrefs.autoPlayLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putBoolean("AutoPlay", booleanValue);
                editor.apply();
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Reached for unknown keys or after a logged failure such as a value that is not a
        // Boolean; false refuses the change and the box keeps its old state.
        return false;
    }

    @Override // app.knob.SettingsFragment
    public void onDestroy() {
        super.onDestroy();
    }
}

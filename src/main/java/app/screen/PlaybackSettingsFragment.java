/*
 * Playback settings screen with three checkboxes: auto start, rewind and rewind sound effect.
 * onCreate binds the checkboxes, then syncPrefStates copies the cached AppState values into them,
 * reading shared preferences first for any value not yet loaded. Each checkbox change is written
 * straight to AppState and shared preferences. Turning auto start on for a device whose
 * manufacturer name matches either of two strings also opens a dialog whose cancel path,
 * AutoStartConfirmCallback, turns the setting off again and re-syncs through syncPrefStatesStatic.
 */
package app.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;

import com.syterel.compactcassette.R;

import app.util2.DeviceInfo;
import app.dialog2.MessageBoxDialog;
import logging.ErrorLogger;
import msgbox.MessageButtons;
import app.prefs2.AppState;

public class PlaybackSettingsFragment extends app.settings3.PlaybackSettingsFragment {
    public CheckBoxPreference autoStartPref;
    public CheckBoxPreference rewindPref;
    public CheckBoxPreference rewindSoundFxPref;

    /**
     * Must run after bindPrefs, since it dereferences the three checkbox fields; a null field ends
     * the sync at that point, with the exception logged.
     */
    private void syncPrefStates() {
        try {
            TwoStatePreference twoStatePreference = this.autoStartPref;
            if (!AppState.autoStartLoaded) {
                // Stored defaults when the key is absent: auto start false here, rewind sound
                // effect true below.
                AppState.autoStart = AppState.preferences.getBoolean("AutoStart", false);
                AppState.autoStartLoaded = true;
            }
            twoStatePreference.setChecked(AppState.autoStart);
            // Rewind is read through AppState.isRewind rather than the inline load-and-flag
            // pattern used for the other two.
            this.rewindPref.setChecked(AppState.isRewind());
            TwoStatePreference twoStatePreference2 = this.rewindSoundFxPref;
            if (!AppState.rewindSoundFxLoaded) {
                AppState.rewindSoundFx = AppState.preferences.getBoolean("RewindSoundFX", true);
                AppState.rewindSoundFxLoaded = true;
            }
            twoStatePreference2.setChecked(AppState.rewindSoundFx);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener, app.settings3.PlaybackSettingsFragment
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        boolean z;
        boolean z2 = false;
        try {
            boolean booleanValue = ((Boolean) obj).booleanValue();
            String key = preference.getKey();
            if (key.equals("chk_auto_start")) {
                AppState.setAutoStart(booleanValue);
                if (booleanValue) {
                    try {
                        // Upper-casing makes the manufacturer match case-insensitive; any
                        // exception while reading the name counts as no match.
                        String upperCase = DeviceInfo.getManufacturer().toUpperCase();
                        if (upperCase.contains("XIAOMI") || upperCase.contains("REDMI")) {
                            z2 = true;
                        }
                        z = z2;
                    } catch (Exception unused) {
                        z = false;
                    }
                    if (z) {
                        Context e0 = requireContext();
                        // OK runs OpenAutoStartSettingsCallback with the context; Cancel runs
                        // AutoStartConfirmCallback, which reverts auto start to false.
                        MessageBoxDialog newInstanceFromResources = MessageBoxDialog.newInstanceFromResources(requireContext(), R.string.pref_auto_start, R.string.pref_auto_start_xiaomi, MessageButtons.OkCancel, R.attr.attrIconSettings);
                        newInstanceFromResources.confirmListener = new OpenAutoStartSettingsCallback(e0);
                        newInstanceFromResources.cancelListener = new AutoStartConfirmCallback(this);
                        newInstanceFromResources.show(getParentFragmentManager(), "askXiaomiSettingsDialog");
                    }
                }
                // Returns true whether or not the dialog was shown, so the box stays checked
                // unless the cancel path reverts it.
                return true;
            } else if (key.equals("chk_rewind")) {
                AppState.rewind = booleanValue;
                // Setting the loaded flag together with the cached value keeps a later lazy read
                // from replacing it with an older stored value.
                AppState.rewindLoaded = true;
                SharedPreferences.Editor editor = AppState.preferences.edit();
                editor.putBoolean("Rewind", booleanValue);
                editor.apply();
                return true;
            } else if (key.equals("chk_rewind_sound_fx")) {
                AppState.rewindSoundFx = booleanValue;
                AppState.rewindSoundFxLoaded = true;
                SharedPreferences.Editor editor = AppState.preferences.edit();
                editor.putBoolean("RewindSoundFX", booleanValue);
                editor.apply();
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return super.onPreferenceChange(preference, obj);
    }

    /**
     * Static bridge so AutoStartConfirmCallback can reach the private sync method.
     */
    public static void syncPrefStatesStatic(PlaybackSettingsFragment playbackSettingsFragment) {
        playbackSettingsFragment.syncPrefStates();
    }

    private void bindPrefs() {
        try {
            PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("pref_screen");
            this.autoStartPref = (CheckBoxPreference) findPreference("chk_auto_start");
            // Auto start is offered only up to API level 27; on later versions the checkbox is
            // removed from the screen with no listener attached, while the field still refers to
            // it for syncPrefStates.
            if (Build.VERSION.SDK_INT <= 27) {
                this.autoStartPref.setOnPreferenceChangeListener(this);
            } else {
                preferenceScreen.removePreference(this.autoStartPref);
            }
            this.rewindPref = (CheckBoxPreference) findPreference("chk_rewind");
            this.rewindPref.setOnPreferenceChangeListener(this);
            this.rewindSoundFxPref = (CheckBoxPreference) findPreference("chk_rewind_sound_fx");
            this.rewindSoundFxPref.setOnPreferenceChangeListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override // app.settings3.PlaybackSettingsFragment
    public final int getPreferencesXml() {
        return R.xml.pref_playback;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            // bindPrefs fills the fields that syncPrefStates reads, so it has to come first.
            bindPrefs();
            syncPrefStates();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}

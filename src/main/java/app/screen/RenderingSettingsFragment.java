/*
 * Rendering settings screen: three buttons open enum choice dialogs for animation quality,
 * cassette order and label writings, and a checkbox toggles the cassette backlight. onCreate loads
 * the pref_rendering XML, binds click and change listeners, then shows the cached backlight value,
 * reading it from shared preferences with a default of true if not yet loaded. Each dialog gets a
 * listener from this package that range-checks the picked index and saves it as the matching enum.
 */
package app.screen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;

import com.syterel.compactcassette.R;

import app.dialog2.EnumChoiceDialog;
import app.knob.SettingsFragment;
import logging.ErrorLogger;
import app.prefs2.AppState;

public class RenderingSettingsFragment extends SettingsFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Set in bindPrefs; if that lookup fails it stays null and the backlight sync in onCreate
     * throws and logs.
     */
    public CheckBoxPreference backlightPref;

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        try {
            boolean booleanValue = ((Boolean) obj).booleanValue();
            if (preference.getKey().equals("chk_cassette_backlight")) {
                AppState.cassetteBacklight = booleanValue;
                AppState.cassetteBacklightLoaded = true;
                SharedPreferences.Editor editor = AppState.preferences.edit();
                editor.putBoolean("CassetteBacklight", booleanValue);
                editor.apply();
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        EnumChoiceDialog newInstance;
        try {
            String key = preference.getKey();
            if (key.equals("btn_animation_quality")) {
                preference.getContext();
                // The current AppState value is passed along with the entries array; the picked
                // index comes back through itemListener after the dialog is shown.
                newInstance = EnumChoiceDialog.newInstance(requireContext(), R.string.pref_animation_quality, R.array.pref_animation_quality_entries, AppState.getAnimationQuality(), R.attr.attrIconSettings);
                newInstance.itemListener = new AnimationQualityPicked();
                newInstance.show(getParentFragmentManager(), "chooseAnimationQuality");
            } else if (key.equals("btn_cassette_order")) {
                preference.getContext();
                // The cassette order and label writings dialogs pass -1 as the last argument,
                // where the animation quality dialog passes an icon attribute.
                newInstance = EnumChoiceDialog.newInstance(requireContext(), R.string.pref_cassette_order, R.array.pref_cassette_order_entries, AppState.getCassetteOrder(), -1);
                newInstance.itemListener = new CassetteOrderPicked();
                newInstance.show(getParentFragmentManager(), "chooseCassetteOrder");
            } else if (key.equals("btn_label_writings")) {
                preference.getContext();
                newInstance = EnumChoiceDialog.newInstance(requireContext(), R.string.pref_label_writings, R.array.pref_label_writings_entries, AppState.getLabelWritings(), -1);
                newInstance.itemListener = new LabelWritingsPicked();
                newInstance.show(getParentFragmentManager(), "chooseLabelWritings");
            } else {
                // Unknown keys return false so the click is not reported as handled.
                return false;
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            // The XML must be added before bindPrefs, whose findPreference lookups would otherwise
            // find nothing.
            addPreferencesFromResource(R.xml.pref_rendering);
            bindPrefs();
            // The inner try keeps a backlight sync failure apart from a creation failure; both
            // paths only log.
            try {
                TwoStatePreference twoStatePreference = this.backlightPref;
                if (!AppState.cassetteBacklightLoaded) {
                    AppState.cassetteBacklight = AppState.preferences.getBoolean("CassetteBacklight", true);
                    AppState.cassetteBacklightLoaded = true;
                }
                twoStatePreference.setChecked(AppState.cassetteBacklight);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    @Override // app.knob.SettingsFragment
    public final int getLayoutResourceId() {
        return R.layout.preference_fragment;
    }

    /**
     * Each lookup result is dereferenced directly, so a missing key throws and skips every binding
     * after it.
     */
    public final void bindPrefs() {
        try {
            findPreference("btn_animation_quality").setOnPreferenceClickListener(this);
            findPreference("btn_cassette_order").setOnPreferenceClickListener(this);
            findPreference("btn_label_writings").setOnPreferenceClickListener(this);
            this.backlightPref = (CheckBoxPreference) findPreference("chk_cassette_backlight");
            this.backlightPref.setOnPreferenceChangeListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}

/*
 * Runs the legal information page with terms-of-use, privacy-policy and third-party-licenses
 * entries. onCreate inflates pref_legal_info and registers each entry. A click passes the context
 * and a value from ConfigProvider, chosen by key, to configProvider.putValue.
 */
package app.settings3;

import android.os.Bundle;
import android.preference.Preference;

import com.syterel.compactcassette.R;

import app.core.ConfigProvider;
import app.core.SortHelper;
import app.library.lists.TrackedFragment;
import logging.ErrorLogger;

/** Links to legal information. */
public abstract class LegalInfoFragment extends TrackedFragment implements Preference.OnPreferenceClickListener {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_legal_info);

            // A missing entry throws here and is logged, and the entries after it stay
            // unregistered.
            try {
                findPreference("pref_terms_of_use").setOnPreferenceClickListener(this);
                findPreference("pref_privacy_policy").setOnPreferenceClickListener(this);
                findPreference("pref_third_party_licenses").setOnPreferenceClickListener(this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            String key = preference.getKey();

            if (key.equals("pref_privacy_policy") || key.equals("pref_terms_of_use") || key.equals("pref_third_party_licenses")) {
                ConfigProvider configProvider = SortHelper.getComponent(ConfigProvider.class);

                // Terms of use maps to getLabel, privacy policy to getName, and licenses to
                // getKey. The outer check limits keys to these three.
                if (configProvider != null)
                    configProvider.putValue(preference.getContext(), key.equals("pref_terms_of_use") ? configProvider.getLabel() : key.equals("pref_privacy_policy") ? configProvider.getName() : key.equals("pref_third_party_licenses") ? configProvider.getKey() : "");

                // Reports the click as handled even when no ConfigProvider is registered.
                return true;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return false;
    }

    @Override
    public final int getLayoutResourceId() {
        return R.layout.preference_fragment_general;
    }
}

/*
 * Runs the app-information settings page. onCreate inflates pref_app_info and initPreferences
 * wires the click handlers, then fills the version, build and instance-number summaries from the
 * SettingsPresenter that SortHelper supplies. A click on the app page entry calls
 * ConfigProvider.isAvailable. A click on the other-apps entry opens a TryOtherAppsDialog, styled
 * by ThemeProvider and given the package name as "source". A long press on the instance-number row
 * is passed to the subclass through onInstanceNumberLongClick. The preference callbacks catch
 * exceptions and send them to ErrorLogger instead of throwing.
 */
package app.settings3;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syterel.compactcassette.R;

import app.core.ConfigProvider;
import app.core.SortHelper;
import app.core.ThemeProvider;
import app.dialog2.TryOtherAppsDialog;
import app.library.lists.TrackedFragment;
import listeners.AbstractPreferenceClickListener;
import logging.ErrorLogger;

/** Application information and shared links. */
public abstract class AppInfoFragment extends TrackedFragment implements Preference.OnPreferenceClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Set in initPreferences from SortHelper. It may be null when no component is registered, so
     * every use checks it first.
     */
    public SettingsPresenter presenter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Must come before initPreferences, which looks up these entries by key and would find
            // nothing without them.
            addPreferencesFromResource(R.xml.pref_app_info);

            initPreferences();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Long presses are caught at the ListView level, not on the Preference. onItemLongClick
        // maps the row position back to a Preference. This is skipped when the view has no
        // ListView with android.R.id.list.
        if (view != null) {
            try {
                View list = view.findViewById(android.R.id.list);

                if (list instanceof ListView)
                    ((ListView) list).setOnItemLongClickListener(this);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        return view;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            String key = preference.getKey();

            // Returns true to mark the click as handled. The result of isAvailable is not used.
            if (key.equals("pref_app_page")) {
                ConfigProvider configProvider = SortHelper.getComponent(ConfigProvider.class);

                if (configProvider != null) {
                    configProvider.isAvailable(requireContext());
                }

                return true;
            }
            if (key.equals("pref_try_other_apps"))
                showTryOtherApps(requireContext());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return false;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (parent instanceof ListView) {
                // The position indexes the list's adapter, whose items are Preference objects for
                // preference rows. Any other item type falls through to return false.
                Object item = ((ListView)parent).getAdapter().getItem(position);
                if (item instanceof Preference) {
                    String key = ((Preference)item).getKey();

                    // The pattern has only letters and underscores, so matches behaves like an
                    // exact equals on the key.
                    if (key.matches("pref_instance_number")) {
                        onInstanceNumberLongClick();

                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return false;
    }

    /**
     * The first three lookups have no null check. A missing key throws here, the catch logs it,
     * and the summary steps below are skipped.
     */
    public final void initPreferences() {
        try {
            presenter = SortHelper.getComponent(SettingsPresenter.class);

            // pref_app_page
            Preference pref = findPreference("pref_app_page");
            pref.setOnPreferenceClickListener(this);

            // pref_try_other_apps
            pref = findPreference("pref_try_other_apps");
            pref.setOnPreferenceClickListener(this);

            // pref_instance_number
            pref = findPreference("pref_instance_number");
            // The instance-number row gets an empty AbstractPreferenceClickListener subclass, so
            // its click behaviour is whatever that base class does. Its long press goes through
            // onItemLongClick.
            pref.setOnPreferenceClickListener(new AbstractPreferenceClickListener() {

            });

            // pref_software_version
            pref = findPreference("pref_software_version");
            if (pref != null && presenter != null)
                pref.setSummary(presenter.getSoftwareVersion(requireContext()));

            // pref_build_number
            pref = findPreference("pref_build_number");
            if (pref != null && presenter != null)
                pref.setSummary(presenter.getBuildNumber(requireContext()));

            // pref_instance_number
            pref = findPreference("pref_instance_number");
            if (pref != null && presenter != null) {
                // Throws IllegalStateException when the fragment is not attached, which the catch
                // logs before any summary is set.
                requireContext();
                pref.setSummary(presenter.getInstanceNumber());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * A null context returns without showing anything. Exceptions while building or showing the
     * dialog are logged.
     */
    public final void showTryOtherApps(Context context) {
        if (context == null)
            return;

        try {
            String packageName = context.getPackageName();

            TryOtherAppsDialog dialog = new TryOtherAppsDialog();

            ThemeProvider themeProvider = SortHelper.getComponent(ThemeProvider.class);
            // Without a ThemeProvider the dialog keeps its default style.
            if (themeProvider != null)
                dialog.setStyle(TryOtherAppsDialog.STYLE_NO_TITLE, themeProvider.getDialogThemeResId());

            Bundle args = new Bundle();
            // Passes the calling app's package name to the dialog under the "source" key.
            args.putString("source", packageName);
            dialog.setArguments(args);

            // Uses the parent fragment manager, tagged with the dialog's simple class name.
            dialog.show(getParentFragmentManager(), TryOtherAppsDialog.class.getSimpleName());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Subclass hook run when the instance-number row is long-pressed; the long click is then
     * reported as handled.
     */
    public abstract void onInstanceNumberLongClick();

    @Override
    public final int getLayoutResourceId() {
        return R.layout.preference_fragment_general;
    }

}

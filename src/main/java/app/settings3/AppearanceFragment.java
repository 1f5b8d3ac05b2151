/*
 * Runs the appearance settings page, where each checkbox is backed by a static SettingsPrefs
 * field, its "Loaded" flag and a SharedPreferences key. onCreate inflates pref_appearance, then
 * initPreferences looks up and registers the checkboxes, then restoreCheckedStates copies the
 * current SettingsPrefs values into them. That order is required because restoreCheckedStates uses
 * the fields initPreferences fills. onPreferenceChange stores each new value and then notifies the
 * presenter, the player through "RESEND_NOTIFICATION", or the window flags. The three hide options
 * are kept consistent: hiding the navigation bar or notch area forces the status bar hidden, and
 * showing the status bar clears the other two. The notification image entry opens an
 * EnumChoiceDialog whose choice NotificationImageListener handles.
 */
package app.settings3;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.syterel.compactcassette.R;

import app.core.SortHelper;
import app.dialog2.EnumChoiceDialog;
import app.knob.SettingsFragment;
import app.player2.PlayerCommands;
import app.settings2.SettingsPrefs;
import app.ui4.ActivityUtils;
import app.ui4.WindowFlags;
import logging.ErrorLogger;

/** Various user interface customization. */
public abstract class AppearanceFragment extends SettingsFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * May be null when SortHelper has no SettingsPresenter, so each call checks it.
     */
    public SettingsPresenter presenter;

    /**
     * The checkboxes are kept as fields so one handler can change another's checked state. For
     * example, the hide-status-bar branch unchecks the navigation-bar box.
     */
    public CheckBoxPreference backgroundQualityPref;
    public CheckBoxPreference albumCoversPref;
    public CheckBoxPreference abcListingPref;
    public CheckBoxPreference ignoreArticlesPref;
    public CheckBoxPreference keepScreenOnPref;
    public CheckBoxPreference hideStatusBarPref;
    public CheckBoxPreference hideNotchAreaPref;
    public CheckBoxPreference hideNavigationBarPref;
    public CheckBoxPreference expandStatusBarPref;
    public CheckBoxPreference showAlbumArtOnLockScreenPref;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_appearance);

            initPreferences();
            restoreCheckedStates();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Stays false for keys this method does not handle, so those clicks are not consumed.
        boolean result = false;

        try {
            String key = preference.getKey();

            // Only on Android 8.0 and later; on older versions initPreferences removes this entry
            // from the screen.
            if (key.equals("btn_notifications_images") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                preference.getContext();
                // The dialog preselects the current value from
                // SettingsPrefs.getNotificationImageType().
                EnumChoiceDialog dialog = EnumChoiceDialog.newInstance(requireContext(), R.string.pref_notifications_images, R.array.pref_notifications_images_entries, SettingsPrefs.getNotificationImageType(), R.attr.attrIconSettings);

                // The listener receives the selected list position and saves it as an ArtStyle.
                dialog.itemListener = new NotificationImageListener(this);

                dialog.show(getParentFragmentManager(), "chooseNotificationImageType");

                result = true;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return result;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // Only checkbox preferences register this listener, so newValue is a Boolean. Any
            // other type would throw ClassCastException, which is logged, and the method returns
            // false.
            boolean value = (boolean)newValue;

            String key = preference.getKey();
            // Each simple branch follows the same steps. It sets the static field, marks it loaded
            // so the getter won't read storage again, and saves it with apply, an asynchronous
            // write.
            if (key.equals("chk_album_covers")) {
                SettingsPrefs.albumCovers = value;
                SettingsPrefs.albumCoversLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putBoolean("AlbumCovers", value);
                editor.apply();
                if (presenter != null)
                    presenter.onAlbumCoversChanged();
                PlayerCommands playerCommands = SortHelper.getComponent(PlayerCommands.class);
                if (playerCommands != null)
                    playerCommands.sendCommand("RESEND_NOTIFICATION");

                return true;
            }
            if (key.equals("chk_abc_listing")) {
                SettingsPrefs.abcListing = value;
                SettingsPrefs.abcListingLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putBoolean("ABCListing", value);
                editor.apply();

                return true;
            }
            if (key.equals("chk_ignore_articles")) {
                SettingsPrefs.ignoreArticles = value;
                SettingsPrefs.ignoreArticlesLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putBoolean("IgnoreArticles", value);
                editor.apply();

                return true;
            }
            if (key.equals("chk_hide_status_bar")) {
                SettingsPrefs.setHideStatusBar(value);

                // refresh is true only when the status bar is being shown while navigation-bar or
                // notch hiding is on. For example, with both bars hidden, unchecking the status
                // bar gives value=false and isHideNavigationBar()=true, so the navigation bar (and
                // the notch on Android 9+) is cleared and the page reloads.
                boolean refresh = (!value && (SettingsPrefs.isHideNavigationBar() || SettingsPrefs.isHideNotchArea()));
                if (refresh) {
                    SettingsPrefs.setHideNavigationBar(false);
                    hideNavigationBarPref.setChecked(false);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        SettingsPrefs.setHideNotchArea(false);
                        hideNotchAreaPref.setChecked(false);
                    }
                }

                // A full reload is done only when other options changed. Otherwise the window
                // flags are applied again to the player service cast to Activity and to this
                // fragment's activity.
                if (refresh)
                    refreshSettings();
                else {
                    WindowFlags.applyWindowFlags((Activity)ActivityUtils.getPlayerService(), true);
                    WindowFlags.applyWindowFlags(getActivity(), true);
                }

                return true;
            }
            if (key.equals("chk_hide_notch_area")) {
                // Below Android 9 this key matches no branch and the method returns false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    SettingsPrefs.setHideNotchArea(value);

                    // Turning notch hiding on forces the status bar hidden; turning it off leaves
                    // the status bar as it is.
                    if (value) {
                        SettingsPrefs.setHideStatusBar(true);
                        hideStatusBarPref.setChecked(true);
                    }

                    refreshSettings();

                    return true;
                }
            }
            if (key.equals("chk_hide_navigation_bar")) {
                SettingsPrefs.setHideNavigationBar(value);

                // Same rule as the notch area: hiding the navigation bar also hides the status
                // bar.
                if (value) {
                    SettingsPrefs.setHideStatusBar(true);
                    hideStatusBarPref.setChecked(true);
                }

                refreshSettings();

                return true;
            }
            if (key.equals("chk_keep_screen_on")) {
                SettingsPrefs.keepScreenOn = value;
                SettingsPrefs.keepScreenOnLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putBoolean("KeepScreenOn", value);
                editor.apply();
                if (presenter != null) {
                    // Passes a null owner when taking the wake lock; unchecking releases it.
                    if (value)
                        presenter.keepScreenOn(null);
                    else
                        presenter.releaseScreenWakeLock();
                }

                return true;
            }
            if (key.equals("chk_background_quality")) {
                SettingsPrefs.highBackgroundQuality = value;
                SettingsPrefs.highBackgroundQualityLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putBoolean("HighBackgroundQuality", value);
                editor.apply();
                SettingsPrefs.setImpressionTheme(-1);
                if (presenter != null) {
                    presenter.updateFragment(null);
                    presenter.updateFragment(getActivity());
                }

                return true;
            }
            if (key.equals("chk_expand_status_bar")) {
                SettingsPrefs.expandStatusBar = value;
                SettingsPrefs.expandStatusBarLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putBoolean("ExpandStatusBar", value);
                editor.apply();

                return true;
            }
            if (key.equals("chk_show_album_art_on_lock_screen")) {
                SettingsPrefs.showAlbumArtOnLockScreen = value;
                SettingsPrefs.showAlbumArtOnLockScreenLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putBoolean("ShowAlbumArtOnLockScreen", value);
                editor.apply();
                PlayerCommands playerCommands = SortHelper.getComponent(PlayerCommands.class);
                if (playerCommands != null)
                    playerCommands.sendCommand("RESEND_NOTIFICATION");

                return true;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Reached for unmatched keys or after a caught exception. Returning false rejects the
        // change, so the checkbox keeps its previous state.
        return false;
    }

    /**
     * The lookups are not null-checked. A missing key throws, is logged, and leaves later
     * checkboxes unregistered and their fields null.
     */
    public final void initPreferences() {
        try {
            presenter = SortHelper.getComponent(SettingsPresenter.class);

            // The main screen is needed to remove entries the running Android version can't
            // support.
            PreferenceScreen mainScreen = (PreferenceScreen) findPreference("pref_screen");

            backgroundQualityPref = (CheckBoxPreference) findPreference("chk_background_quality");
            backgroundQualityPref.setOnPreferenceChangeListener(this);

            albumCoversPref = (CheckBoxPreference) findPreference("chk_album_covers");
            albumCoversPref.setOnPreferenceChangeListener(this);

            abcListingPref = (CheckBoxPreference) findPreference("chk_abc_listing");
            abcListingPref.setOnPreferenceChangeListener(this);

            ignoreArticlesPref = (CheckBoxPreference) findPreference("chk_ignore_articles");
            ignoreArticlesPref.setOnPreferenceChangeListener(this);

            hideStatusBarPref = (CheckBoxPreference) findPreference("chk_hide_status_bar");
            hideStatusBarPref.setOnPreferenceChangeListener(this);

            hideNavigationBarPref = (CheckBoxPreference) findPreference("chk_hide_navigation_bar");
            hideNavigationBarPref.setOnPreferenceChangeListener(this);

            keepScreenOnPref = (CheckBoxPreference) findPreference("chk_keep_screen_on");
            keepScreenOnPref.setOnPreferenceChangeListener(this);

            expandStatusBarPref = (CheckBoxPreference) findPreference("chk_expand_status_bar");
            expandStatusBarPref.setOnPreferenceChangeListener(this);

            showAlbumArtOnLockScreenPref = (CheckBoxPreference) findPreference("chk_show_album_art_on_lock_screen");
            showAlbumArtOnLockScreenPref.setOnPreferenceChangeListener(this);

            // Hide Notch Area
            hideNotchAreaPref = (CheckBoxPreference) findPreference("chk_hide_notch_area");
            // Notch hiding needs Android 9 (P). On older versions the entry is removed, but the
            // field still refers to it, so restoreCheckedStates repeats the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                hideNotchAreaPref.setOnPreferenceChangeListener(this);
            else
                mainScreen.removePreference(hideNotchAreaPref);

            // The notification image entry needs Android 8.0 (O); older versions drop it from the
            // screen.
            Preference pref = findPreference("btn_notifications_images");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                pref.setOnPreferenceClickListener(this);
            else
                mainScreen.removePreference(pref);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Most values come from SettingsPrefs getters. IgnoreArticles and ExpandStatusBar are loaded
     * lazily here and default to true when the key is absent.
     */
    public final void restoreCheckedStates() {
        try {
            backgroundQualityPref.setChecked(SettingsPrefs.isHighBackgroundQuality());
            albumCoversPref.setChecked(SettingsPrefs.isAlbumCovers());
            abcListingPref.setChecked(SettingsPrefs.isAbcListing());
            // For example, on a fresh install with no "IgnoreArticles" key stored, the field
            // becomes true and the box shows checked.
            if (!SettingsPrefs.ignoreArticlesLoaded) {
                SettingsPrefs.ignoreArticles = SettingsPrefs.prefs.getBoolean("IgnoreArticles", true);
                SettingsPrefs.ignoreArticlesLoaded = true;
            }
            ignoreArticlesPref.setChecked(SettingsPrefs.ignoreArticles);
            hideStatusBarPref.setChecked(SettingsPrefs.isHideStatusBar());
            hideNavigationBarPref.setChecked(SettingsPrefs.isHideNavigationBar());
            keepScreenOnPref.setChecked(SettingsPrefs.isKeepScreenOn());
            if (!SettingsPrefs.expandStatusBarLoaded) {
                SettingsPrefs.expandStatusBar = SettingsPrefs.prefs.getBoolean("ExpandStatusBar", true);
                SettingsPrefs.expandStatusBarLoaded = true;
            }
            expandStatusBarPref.setChecked(SettingsPrefs.expandStatusBar);
            showAlbumArtOnLockScreenPref.setChecked(SettingsPrefs.isShowAlbumArtOnLockScreen());
            // Matches the Android 9 check that kept this entry on the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                hideNotchAreaPref.setChecked(SettingsPrefs.isHideNotchArea());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Does nothing without a presenter. Otherwise it calls updateFragment with null, then reloads
     * the fragment for the current activity.
     */
    public final void refreshSettings() {
        if (presenter != null) {
            presenter.updateFragment(null);
            presenter.reloadFragment(getActivity());
        }
    }

    @Override
    public final int getLayoutResourceId() {
        return R.layout.preference_fragment;
    }
}

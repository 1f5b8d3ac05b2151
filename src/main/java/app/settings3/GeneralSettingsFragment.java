/*
 * Runs the top-level settings menu. onCreate inflates pref_general, and bindPreferences routes
 * every entry to onPreferenceClick. A click opens SettingActivity with a title and a SettingsPage
 * type, opens the system notification settings, or calls a subclass hook for theme, reset or
 * disabling ads. On Android 13 and later the notifications entry may first request
 * POST_NOTIFICATIONS through a launcher registered in the constructor.
 * PostNotificationPermissionCallback records a grant and then opens the notification settings.
 * notifyIfSettingsChanged compares the last* fields and imageType with the current SettingsPrefs
 * values and refreshes the presenter, the window flags or the player notification when they
 * differ.
 */
package app.settings3;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.syterel.compactcassette.R;
import com.syterel.layouts.Preferences.SettingActivity;

import java.util.concurrent.atomic.AtomicReference;

import app.core.SortHelper;
import app.library.lists.TrackedFragment;
import app.player2.PlayerCommands;
import app.screen.SettingsFragment;
import app.settings.SettingsPage;
import app.settings2.PlaybackPrefs;
import app.settings2.SettingsPrefs;
import app.ui4.ActivityUtils;
import app.ui4.WindowFlags;
import playback.ArtStyle;
import logging.ErrorLogger;

/** General setting page displayed grouped settings. */
public abstract class GeneralSettingsFragment extends TrackedFragment implements Preference.OnPreferenceClickListener {
    public Preference disableAdsPref;

    public SettingsPresenter presenter;
    /**
     * registerForActivityResult must be called before the fragment is created, which is why the
     * launcher is set up in the constructor.
     */
    public final ActivityResultLauncher<String> permissionLauncher;

    /**
     * Snapshot values that notifyIfSettingsChanged compares with current settings. The boolean
     * snapshots start false, and imageType starts as AlbumCovers.
     */
    public boolean lastBackgroundQuality;

    public boolean lastHideStatusBar;

    public boolean lastHideNotchArea;

    public boolean lastHideNavigationBar;

    public boolean lastAlbumCovers;

    public boolean lastShowAlbumArtOnLockScreen;

    public ArtStyle imageType;

    public GeneralSettingsFragment() {
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        PostNotificationPermissionCallback callback = new PostNotificationPermissionCallback(this);
        permissionLauncher = registerForActivityResult(contract, callback);

        imageType = ArtStyle.AlbumCovers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_general);

            bindPreferences();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        boolean result = false;

        try {
            String key = preference.getKey();

            // The else-if chain means only the first matching key runs. Any handled key sets
            // result to true.
            if (key.equals("btn_theme")) {
                preference.getContext();

                showThemeSettings();

                result = true;
            }
            else
            if (key.equals("btn_playback")) {
                openSettingsPage(preference.getContext(), R.string.pref_playback, SettingsPage.Playback);

                result = true;
            }
            else
            if (key.equals("btn_rendering")) {
                openSettingsPage(preference.getContext(), R.string.pref_rendering, SettingsPage.Rendering);

                result = true;
            }
            else
            if (key.equals("btn_notifications")) {
                Context context = preference.getContext();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The request is skipped when a grant was already recorded by the callback or
                    // the permission is held. For example, on the first tap on Android 13 without
                    // permission, the launcher asks; after a grant the callback opens settings;
                    // later taps go straight to settings.
                    if (!PlaybackPrefs.prefs.getBoolean("PostNotificationPermissionGranted", false) && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    else
                        openNotificationSettings(context);
                }
                else
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    openNotificationSettings(context);
                else
                    openSettingsPage(context, R.string.pref_notifications, SettingsPage.Notifications);

                result = true;
            }
            else
            if (key.equals("btn_appearance")) {
                openSettingsPage(preference.getContext(), R.string.pref_appearance, SettingsPage.Appearance);

                result = true;
            }
            else
            if (key.equals("btn_reset_to_defaults")) {
                resetToDefaults(preference.getContext());

                result = true;
            }
            else
            if (key.equals("pref_app_info")) {
                openSettingsPage(preference.getContext(), R.string.pref_app_info, SettingsPage.AppInfo);

                result = true;
            }
            else
            if (key.equals("pref_legal_info")) {
                openSettingsPage(preference.getContext(), R.string.pref_legal_info, SettingsPage.LegalInfo);

                result = true;
            }
            else
            if (key.equals("btn_disable_ads")) {
                preference.getContext();

                disableAds();

                result = true;
            }
            else
            if (key.equals("btn_troubleshooting")) {
                openSettingsPage(preference.getContext(), R.string.pref_troubleshooting, SettingsPage.Troubleshooting);

                result = true;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return result;
    }

    @Override
    public final int getLayoutResourceId() {
        return R.layout.preference_fragment_general;
    }

    /**
     * Resolves the title from the string resource and passes the SettingsPage enum as the "Type"
     * extra. startActivity needs the fragment to be attached.
     */
    public final void openSettingsPage(Context owner, int titleId, SettingsPage type) {
        Intent intent = new Intent(owner, SettingActivity.class);
        intent.putExtra("Title", owner.getResources().getString(titleId));
        intent.putExtra("Type", type);

        startActivity(intent);
    }

    /**
     * A missing key throws, is logged, and leaves later entries unbound.
     */
    private void bindPreferences() {
        try {
            PreferenceScreen mainScreen = (PreferenceScreen) findPreference("pref_screen");

            presenter = SortHelper.getComponent(SettingsPresenter.class);

            Preference pref = findPreference("btn_theme");
            pref.setOnPreferenceClickListener(this);

            pref = findPreference("btn_playback");
            pref.setOnPreferenceClickListener(this);

            pref = findPreference("btn_rendering");
            pref.setOnPreferenceClickListener(this);

            pref = findPreference("btn_notifications");
            pref.setOnPreferenceClickListener(this);

            pref = findPreference("btn_appearance");
            pref.setOnPreferenceClickListener(this);

            pref = findPreference("btn_reset_to_defaults");
            pref.setOnPreferenceClickListener(this);

            pref = findPreference("pref_app_info");
            pref.setOnPreferenceClickListener(this);

            pref = findPreference("pref_legal_info");
            pref.setOnPreferenceClickListener(this);

            disableAdsPref = findPreference("btn_disable_ads");
            disableAdsPref.setOnPreferenceClickListener(this);

            pref = findPreference("btn_troubleshooting");
            // The troubleshooting entry is kept only when this instance is also an
            // app.screen.SettingsFragment; otherwise it is removed.
            if (this instanceof SettingsFragment)
                pref.setOnPreferenceClickListener(this);
            else
                mainScreen.removePreference(pref);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Opens the system notification settings for this package. Callers reach it only on Android
     * 8.0 and later, where this action exists.
     */
    public final void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());

        startActivity(intent);
    }

    public abstract void showThemeSettings();
    public abstract void resetToDefaults(Context context);
    public abstract void disableAds();

    /**
     * Background quality, notch or navigation-bar changes refresh the presenter. Only when none of
     * these changed does a status-bar change apply the window flags again. For example, if both
     * the status bar and the navigation bar changed, only updateFragment runs. The second check is
     * independent and resends the notification for image, cover or lock-screen changes.
     */
    public final void notifyIfSettingsChanged() {
        if (SettingsPrefs.isHighBackgroundQuality() != lastBackgroundQuality || SettingsPrefs.isHideNotchArea() != lastHideNotchArea || SettingsPrefs.isHideNavigationBar() != lastHideNavigationBar) {
            if (presenter != null)
                presenter.updateFragment(null);
        }
        else
        if (SettingsPrefs.isHideStatusBar() != lastHideStatusBar)
            WindowFlags.applyWindowFlags((Activity)ActivityUtils.getPlayerService(), true);

        if (SettingsPrefs.getNotificationImageType() != imageType || SettingsPrefs.isAlbumCovers() != lastAlbumCovers || SettingsPrefs.isShowAlbumArtOnLockScreen() != lastShowAlbumArtOnLockScreen) {
            PlayerCommands playerCommands = SortHelper.getComponent(PlayerCommands.class);
            if (playerCommands != null)
                playerCommands.sendCommand("RESEND_NOTIFICATION");
        }
    }
}

/*
 * Runs when the user confirms the reset-to-defaults dialog. It first stores several display and
 * notification settings on the SettingsFragment, then resets SettingsPrefs and writes fixed
 * defaults into AppState and MiscPrefs, updating each cached field, its loaded flag and its stored
 * key together. It then applies the reset volume, equalizer, bass boost and screen-on settings to
 * live components, redraws the player view, and finally calls the fragment's
 * notifyIfSettingsChanged. A failure outside the equalizer and bass boost blocks stops the
 * remaining steps and is logged.
 */
package app.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;

import effects.EqualizerState;
import app.settings2.MiscPrefs;
import app.settings2.SettingsPrefs;
import app.core.SortHelper;
import app.dialog2.BaseDialog;
import logging.ErrorLogger;
import app.player2.PlayerController;
import app.player3.PlayerCallbacks;
import app.prefs.MeterStyle;
import app.prefs.PlaybackLevel;
import app.prefs.ReplaceMode;
import app.prefs.TagMatchMode;
import app.settings3.SettingsPresenter;
import app.prefs2.AppState;
import app.ui.player.VolumeEffectsPage;
import app.ui4.ActivityUtils;
import app.view.PlayerView;

public final class ResetDefaultsCallback implements BaseDialog.ConfirmListener {
    /**
     * Used only for the completion toast.
     */
    public final Context context;
    public final SettingsFragment settingsFragment;

    public ResetDefaultsCallback(SettingsFragment settingsFragment, Context context) {
        this.settingsFragment = settingsFragment;
        this.context = context;
    }

    @Override // app.dialog2.BaseDialog.ConfirmListener
    public final void onConfirm() {
        boolean z;
        Context context = this.context;
        int i = SettingsFragment.requestCode;
        SettingsFragment settingsFragment = this.settingsFragment;
        settingsFragment.getClass();
        try {
            // These values are copied to the fragment before resetDefaults overwrites them, and
            // notifyIfSettingsChanged runs only after every reset step.
            settingsFragment.lastHideStatusBar = SettingsPrefs.isHideStatusBar();
            settingsFragment.lastHideNavigationBar = SettingsPrefs.isHideNavigationBar();
            settingsFragment.lastHideNotchArea = SettingsPrefs.isHideNotchArea();
            settingsFragment.lastBackgroundQuality = SettingsPrefs.isHighBackgroundQuality();
            settingsFragment.imageType = SettingsPrefs.getNotificationImageType();
            settingsFragment.lastAlbumCovers = SettingsPrefs.isAlbumCovers();
            settingsFragment.lastShowAlbumArtOnLockScreen = SettingsPrefs.isShowAlbumArtOnLockScreen();
            SettingsPrefs.resetDefaults();
            AppState.setActiveVUMeter(MeterStyle.LedBoombox);
            AppState.setAnimationQuality(PlaybackLevel.Mid);
            AppState.setAutoStart(false);
            // Each direct write below keeps three things in step: the cached field, its loaded
            // flag, and the matching key in shared preferences.
            AppState.rewind = true;
            AppState.rewindLoaded = true;
            SharedPreferences.Editor rewindEditor = AppState.preferences.edit();
            rewindEditor.putBoolean("Rewind", true);
            rewindEditor.apply();
            AppState.rewindSoundFx = true;
            AppState.rewindSoundFxLoaded = true;
            SharedPreferences.Editor soundFxEditor = AppState.preferences.edit();
            soundFxEditor.putBoolean("RewindSoundFX", true);
            soundFxEditor.apply();
            AppState.cassetteOrder = ReplaceMode.Randomly;
            AppState.cassetteOrderLoaded = true;
            SharedPreferences.Editor orderEditor = AppState.preferences.edit();
            orderEditor.putInt("CassetteOrder", 1);
            orderEditor.apply();
            AppState.setLabelWritings(TagMatchMode.ArtistAndYear);
            AppState.cassetteBacklight = true;
            AppState.cassetteBacklightLoaded = true;
            SharedPreferences.Editor backlightEditor = AppState.preferences.edit();
            backlightEditor.putBoolean("CassetteBacklight", true);
            backlightEditor.apply();
            AppState.fullScreenMode = false;
            AppState.fullScreenModeLoaded = true;
            SharedPreferences.Editor fullScreenEditor = AppState.preferences.edit();
            fullScreenEditor.putBoolean("FullScreenMode", false);
            // commit writes this key synchronously, whereas the other editors here use apply,
            // which writes in the background.
            fullScreenEditor.commit();
            AppState.pinCurtains = false;
            AppState.pinCurtainsLoaded = true;
            SharedPreferences.Editor curtainsEditor = AppState.preferences.edit();
            curtainsEditor.putBoolean("PinCurtains", false);
            curtainsEditor.apply();
            // Linking the VU meter to internal volume defaults to on only for API level 31 and
            // later.
            if (Build.VERSION.SDK_INT >= 31) {
                z = true;
            } else {
                z = false;
            }
            MiscPrefs.linkVuToInternalVolume = z;
            MiscPrefs.linkVuToInternalVolumeLoaded = true;
            SharedPreferences.Editor vuEditor = MiscPrefs.prefs.edit();
            vuEditor.putBoolean("LinkVUToInternalVolume", z);
            vuEditor.apply();
            // Mute and volume are read back from the freshly reset SettingsPrefs and pushed to the
            // player controller, if one is registered.
            PlayerController playerController = SortHelper.getComponent(PlayerController.class);
            if (playerController != null) {
                playerController.setVolumeMute(SettingsPrefs.isVolumeMute());
                playerController.setVolume(SettingsPrefs.getVolume());
            }
            boolean isUseEq = SettingsPrefs.isUseEq();
            int i2 = VolumeEffectsPage.DEFAULT_STATE;
            // Equalizer and bass boost each have their own try, so a failure there is logged
            // without stopping the reset.
            try {
                EqualizerState equalizerState = App.instance.settings;
                if (isUseEq) {
                    equalizerState.enable();
                } else {
                    // Disabling also calls release on the equalizer state; enabling does not.
                    equalizerState.disable();
                    equalizerState.release();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            boolean isUseBassBoost = SettingsPrefs.isUseBassBoost();
            try {
                App.instance.cacheManager.setBassBoostEnabled(isUseBassBoost);
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            }
            // Passes false to VolumeEffectsPage instances through ActivityUtils once both effect
            // changes have been applied.
            ActivityUtils.notifyInstances(VolumeEffectsPage.class, false);
            boolean isKeepScreenOn = SettingsPrefs.isKeepScreenOn();
            SettingsPresenter settingsPresenter = settingsFragment.presenter;
            // Both screen-on handling and the album cover refresh need the presenter; with none
            // attached, each is skipped.
            if (settingsPresenter != null) {
                if (isKeepScreenOn) {
                    settingsPresenter.keepScreenOn(null);
                } else {
                    settingsPresenter.releaseScreenWakeLock();
                }
            }
            SettingsPresenter settingsPresenter2 = settingsFragment.presenter;
            if (settingsPresenter2 != null) {
                settingsPresenter2.onAlbumCoversChanged();
            }
            // The toast is shown before the player view is invalidated and before the change check
            // runs.
            Toast.makeText(context, settingsFragment.getString(R.string.pref_reset_to_defaults_done), Toast.LENGTH_SHORT).show();
            PlayerView playerView = Screens.find(PlayerCallbacks.class);
            if (playerView != null) {
                playerView.invalidate();
            }
            settingsFragment.notifyIfSettingsChanged();
        } catch (Exception e3) {
            ErrorLogger.log(e3);
        }
    }
}

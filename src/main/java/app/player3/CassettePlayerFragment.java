/*
 * Fragment that shows a cassette view and a VU meter on the player screen and forwards playback
 * events from its superclass to them. The layout is chosen from orientation, the smallest screen
 * side in dp and the landscape playlist and alignment settings. findViews binds the views and
 * registers two listeners, and onDestroyView removes them and disposes the views. Reading or
 * replacing the cassette info goes through one static lock shared by all instances. Many methods
 * catch any exception and pass it to ErrorLogger instead of rethrowing.
 */
package app.player3;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.Catalogs;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.ads.Screens;
import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;

import app.prefs2.Analytics;
import app.prefs2.AppState;
import cassette.CassetteInfo;
import app.cassette.CassetteResumeFragment;
import app.cassette.view.BaseTapeView;
import app.cassette.view.TapeMeasureView;
import logging.ErrorLogger;
import app.musicbar.MusicBar2;
import app.controller.PlayerController;
import app.player2.PlaybackPolicy;
import app.prefs.MeterStyle;
import app.prefs.ReplaceMode;
import app.settings2.SettingsPrefs;
import theme.ThemeUtils;
import app.util.ListenerHolder;
import app.vumeter.ScalingMode;
import app.vumeter.VuMeter;
import artwork.MediaSourceManager;
import headset.AudioRouteUtil;
import app.model.MediaItem;
import playback.HeadsetEvent;
import playback.SeekDirection;
import ui.LevelMeter;

public class CassettePlayerFragment extends HeadsetEventFragment implements MediaSourceManager.ArtworkReadyListener, ListenerHolder.BooleanListener {
    /**
     * Static, so every instance of this fragment shares it; onArtworkReady, setCollection and
     * refreshCassette hold it while they read or set the cassette info.
     */
    public static final Object cassetteLock = new Object();
    /**
     * Set in findViews and left null when the layout has no deviceView, so every use is
     * null-checked.
     */
    public CassetteView cassetteView;
    /**
     * Set in findViews and left null when the layout has no vumeter view.
     */
    public VuMeter vuMeter;

    @Override
    public final void onStop() {
        BaseTapeView baseTapeView = this.cassetteView;
        // Passes the id of the cassette on screen to Analytics.setLastCassetteId before the
        // fragment stops.
        if (baseTapeView != null && baseTapeView.getCassetteInfo() != null) {
            Analytics.setLastCassetteId(this.cassetteView.getCassetteInfo().id);
        }
        // The superclass is called even when no cassette view or cassette info exists.
        super.onStop();
    }

    /**
     * Artwork-ready callback: when the view already shows a cassette, the incoming cassette
     * replaces it, the navigator selects its id and the main activity switches to page 1.
     */
    @Override
    public final void onArtworkReady(CassetteInfo cassetteInfo) {
        try {
            if (this.cassetteView == null) {
                return;
            }
            synchronized (cassetteLock) {
                if (this.cassetteView.getCassetteInfo() != null) {
                    // setCollection takes cassetteLock again while this method holds it; Java
                    // monitors are reentrant, so the nested call does not block.
                    setCollection(cassetteInfo.clone());
                    Catalogs.navigator.selectCassette(cassetteInfo.id);
                    if (Screens.mainActivity() != null) {
                        Screens.mainActivity().pageSwitcher.switchTo(1);
                    }
                } else {
                    // When the view has no cassette yet, this only records the id and does not
                    // apply the artwork.
                    Analytics.setLastCassetteId(cassetteInfo.id);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Not orientation 1 with a smallest side under 600dp picks one of four split layouts; every
     * other case picks fragment_player when the playlist is on the right and fragment_player_l
     * otherwise.
     */
    @Override
    public int getLayoutId() {
        boolean alternateAlignment = false;
        FragmentActivity activity = getActivity();
        int orientation = ScreenMetrics.orientation(activity);
        if (orientation != 1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display defaultDisplay = ((WindowManager) activity.getSystemService("window")).getDefaultDisplay();
            // Dividing the smaller pixel side by density gives dp, e.g. 1080 px at density 2.75 is
            // about 393 dp, under 600, so a split layout is used.
            defaultDisplay.getMetrics(displayMetrics);
            // Screens narrower than 600dp choose among the split layouts.
            if (!(((float) Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)) / displayMetrics.density >= 600.0f)) {
                if (SettingsPrefs.isLandscapePlaylistRight()) {
                    if (SettingsPrefs.getLandscapeControlsAlignment() == 2) {
                        alternateAlignment = true;
                    }
                    // Playlist on the right: alignment 2 gives fragment_player, any other
                    // alignment gives fragment_player_rl.
                    return alternateAlignment ? R.layout.fragment_player : R.layout.fragment_player_rl;
                }
                if (SettingsPrefs.getLandscapeControlsAlignment() == 2) {
                    alternateAlignment = true;
                }
                // Playlist on the left: alignment 2 gives fragment_player_lr, any other alignment
                // gives fragment_player_ll.
                return alternateAlignment ? R.layout.fragment_player_lr : R.layout.fragment_player_ll;
            }
        }
        return !SettingsPrefs.isLandscapePlaylistRight() ? R.layout.fragment_player_l : R.layout.fragment_player;
    }

    @Override
    public void findViews() {
        boolean showLabel = false;
        super.findViews();
        try {
            // Both listeners registered here are removed in onDestroyView; keep the two paired.
            ListenerHolder.broadcaster.add(this);
            MediaSourceManager.artworkListeners.add(this);
            // A layout may lack either view; the fields then stay null and no click listener is
            // set.
            CassetteView cassetteView = (CassetteView) this.rootView.findViewById(R.id.deviceView);
            this.cassetteView = cassetteView;
            if (cassetteView != null) {
                cassetteView.setOnClickListener(this);
            }
            VuMeter vuMeter = (VuMeter) this.rootView.findViewById(R.id.vumeter);
            this.vuMeter = vuMeter;
            if (vuMeter != null) {
                ((View) vuMeter).setOnClickListener(this);
            }
            if (ScreenMetrics.orientation(getActivity()) == 1 && !AppState.isFullScreenMode()) {
                View findViewById = this.rootView.findViewById(R.id.name_label);
                if (findViewById != null) {
                    Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
                    // Only screens more elongated than about 16:9 have room for the label.
                    if (ScreenMetrics.aspectRatio(defaultDisplay) > 1.788888888888889d) {
                        showLabel = true;
                    }
                    // 0 is View.VISIBLE and 8 is View.GONE, so the label is removed from layout
                    // rather than just hidden on shorter screens.
                    findViewById.setVisibility(showLabel ? 0 : 8);
                }
            }
            // Sets the starting visibility of the tap-to-enable and restriction views here, so
            // they are right before any later callback arrives.
            onStateChanged(PlaybackPolicy.hasRecordAudioPermission(requireContext()));
            updateRestrictionView();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void updateSongInfo(MediaItem mediaItem) {
        try {
            MediaItem currentItem = this.songInfo;
            // An item with the same id as the current one is ignored, so labels, duration and the
            // cassette are only reset when the track actually changes.
            if (currentItem == null || currentItem.id != mediaItem.id) {
                this.songInfo = mediaItem;
                if (artistLabel != null) {
                    artistLabel.setText(mediaItem.artist);
                }
                if (trackLabel != null) {
                    trackLabel.setText(mediaItem.title);
                }
                if (albumLabel != null) {
                    albumLabel.setText(mediaItem.album);
                }
                if (musicBar != null) {
                    musicBar.setDuration(mediaItem.duration);
                }
                if (cassetteView != null) {
                    cassetteView.setSongInfo(mediaItem);
                    this.cassetteView.setMaxTimeLength(mediaItem.duration);
                    // May replace the shown cassette with the next or previous one, depending on
                    // the seek direction and replace mode.
                    refreshCassette();
                }
                loadAlbumArt(mediaItem);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void setCollection(CassetteInfo cassetteInfo) {
        try {
            synchronized (cassetteLock) {
                // The id is recorded before the view is touched, so it is saved even when no
                // cassette view exists.
                Analytics.setLastCassetteId(cassetteInfo.id);
                TapeMeasureView tapeMeasureView = this.cassetteView;
                if (tapeMeasureView != null) {
                    tapeMeasureView.setCassetteInfo(cassetteInfo);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void handleDeviceClick() {
        try {
            BaseTapeView baseTapeView = this.cassetteView;
            if (baseTapeView == null) {
                return;
            }
            if (baseTapeView.getCassetteInfo() == null) {
                return;
            }
            // Cassette type 1 maps to page state 2, and any other type to 3.
            Analytics.setPageCassettesState(this.cassetteView.getCassetteInfo().type == 1 ? 2 : 3);
            CassetteResumeFragment cassetteResumeFragment = Screens.find(CassetteResumeFragment.class);
            if (cassetteResumeFragment != null) {
                cassetteResumeFragment.refresh(false);
            }
            // Playlist on the right selects controller page 2 and switcher page 0; otherwise
            // controller page 1 and switcher page 2. The VU meter click uses the opposite
            // controller page with the same switcher pages.
            int page = SettingsPrefs.isLandscapePlaylistRight() ? 2 : 1;
            PlayerController playerController = Screens.find(PlayerController.class);
            if (playerController != null) {
                playerController.selectPage(page);
            }
            Screens.mainActivity().pageSwitcher.switchTo(SettingsPrefs.isLandscapePlaylistRight() ? 0 : 2);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void refreshCassette() {
        try {
            if (this.cassetteView == null) {
                return;
            }
            synchronized (cassetteLock) {
                CassetteInfo cassetteInfo = this.cassetteView.getCassetteInfo();
                // The cassette is kept only when the order is NeverReplace and one is already
                // shown; otherwise Forward asks the navigator for the next cassette and any other
                // direction for the previous one, passing null when none is shown.
                if (AppState.getCassetteOrder() != ReplaceMode.NeverReplace || cassetteInfo == null) {
                    this.cassetteView.setCassetteInfo(this.seekDirection == SeekDirection.Forward ? Catalogs.navigator.next(cassetteInfo) : Catalogs.navigator.previous(cassetteInfo));
                    return;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void setStateListener(HeadsetEvent headsetEvent) {
        // The superclass handles the event first, even when there is no VU meter to update.
        super.setStateListener(headsetEvent);
        try {
            if (this.vuMeter == null) {
                return;
            }
            // A Bluetooth headset connecting, or a wired headset disconnecting while Bluetooth
            // audio is connected, scales the meter by player volume; every other event uses the
            // audio stream level.
            if (headsetEvent == HeadsetEvent.BluetoothHeadsetConnected) {
                this.vuMeter.setVUScalingMode(ScalingMode.PlayerVolumeLevel);
            } else if (headsetEvent == HeadsetEvent.WiredHeadsetDisconnected && AudioRouteUtil.isBluetoothAudioConnected(requireContext())) {
                this.vuMeter.setVUScalingMode(ScalingMode.PlayerVolumeLevel);
            } else {
                this.vuMeter.setVUScalingMode(ScalingMode.AudioStreamLevel);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.deviceView) {
                handleDeviceClick();
            } else if (id == R.id.vumeter) {
                if (PlaybackPolicy.hasRecordAudioPermission(requireContext())) {
                    int page = SettingsPrefs.isLandscapePlaylistRight() ? 1 : 2;
                    PlayerController playerController = Screens.find(PlayerController.class);
                    if (playerController != null) {
                        playerController.selectPage(page);
                    }
                    Screens.mainActivity().pageSwitcher.switchTo(SettingsPrefs.isLandscapePlaylistRight() ? 0 : 2);
                } else {
                    // Without record-audio permission the meter cannot be opened, so an info
                    // dialog is shown instead of switching pages.
                    Screens.mainActivity().showInfoDialog();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Runs for every clicked view, including the two handled above and after a logged
        // exception.
        super.onClick(view);
    }

    @Override
    public final void onStateChanged(boolean enabled) {
        // true hides the tap-to-enable view (GONE) and false shows it (VISIBLE); the view is only
        // updated when its visibility differs.
        int visibility = enabled ? 8 : 0;
        try {
            View findViewById = this.rootView.findViewById(R.id.tap_to_enable);
            if (findViewById != null && findViewById.getVisibility() != visibility) {
                findViewById.setVisibility(visibility);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void setMeterStyle(MeterStyle meterStyle) {
        try {
            // The style is stored in AppState before it is applied, so it is kept even when the
            // layout has no meter.
            AppState.setActiveVUMeter(meterStyle);
            if (vuMeter != null) {
                vuMeter.setType(meterStyle);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPreparePlayer() {
    }

    @Override
    public final void seekTo(int position) {
        super.seekTo(position);
        try {
            BaseTapeView baseTapeView = this.cassetteView;
            if (baseTapeView != null) {
                // Moves the tape view to the same position the superclass was just given.
                baseTapeView.setCurrentTimePosition(position);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onPlayerReset() {
    }

    @Override
    public final void freeze() {
        // Pairs with resume: both call the superclass first, then the tape view and the meter.
        super.freeze();
        try {
            BaseTapeView baseTapeView = this.cassetteView;
            if (baseTapeView != null) {
                baseTapeView.freeze();
            }
            LevelMeter levelMeter = this.vuMeter;
            if (levelMeter != null) {
                levelMeter.freeze();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void refresh2() {
        try {
            if (cassetteView != null) {
                // Reapplies the current song to the tape view only; labels and duration are left
                // as they are.
                cassetteView.setSongInfo(this.songInfo);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void invalidate() {
        if (cassetteView != null) {
            cassetteView.invalidate();
        }
    }

    @Override
    public final void resume() {
        super.resume();
        try {
            BaseTapeView baseTapeView = this.cassetteView;
            if (baseTapeView != null) {
                baseTapeView.resume();
            }
            LevelMeter levelMeter = this.vuMeter;
            if (levelMeter != null) {
                levelMeter.resume();
            }
            // Rechecks background restriction on each resume, since it may have changed while the
            // fragment was paused.
            updateRestrictionView();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void updateRestrictionView() {
        try {
            // A restricted app shows the restriction view (0, VISIBLE); otherwise it is GONE (8).
            int visibility = PlaybackPolicy.isBackgroundRestricted2(requireContext()) ? 0 : 8;
            View findViewById = this.rootView.findViewById(R.id.restriction_view);
            if (findViewById != null && findViewById.getVisibility() != visibility) {
                findViewById.setVisibility(visibility);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final CassetteView getCassetteView() {
        return this.cassetteView;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The theme is applied to the rootView field after the superclass has built the view.
        ThemeUtils.applyTheme(getActivity(), this.rootView);
        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // Removes the two listeners that findViews registered, so this fragment gets no
            // callbacks after its view is gone.
            MediaSourceManager.artworkListeners.remove(this);
            ListenerHolder.broadcaster.remove(this);
            if (vuMeter != null) {
                vuMeter.dispose();
            }
            if (cassetteView != null) {
                cassetteView.dispose();
            }
            ThemeUtils.release(this.rootView);
            ThemeUtils.clear(this.rootView);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Runs after cleanup, including when cleanup throws and the exception is logged.
        super.onDestroyView();
    }
}

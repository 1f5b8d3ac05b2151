/*
 * Base player fragment shared by the cassette player screens. onCreateView resolves the
 * PlayerController, resets the track and state fields and calls findViews. findViews wires the
 * transport keys, toggles, labels and music bar, and registers the fragment on the PlaybackBus
 * lists. Service callbacks (state, position, track info) then drive the reels, VU meter, music
 * bar, labels, cover art and play-button image. Clicks send string commands to the controller or
 * switch pager pages. onDestroyView unregisters from the bus. The settings dialog, ReadyListener
 * and DelayedResumeTask share the static AlignControlsDialogFragment.sAlignHelpShown flag.
 */
package app.player3;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;
import com.syterel.views.Views.CustomImageButton;
import com.syterel.views.Views.SeekBars.MusicBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.MediaItem;
import app.player.PlayerState;
import app.musicbar.MusicBar2;
import app.service.PlaybackBus;
import app.library.lists.SessionFragment;
import app.player2.PlayerController;
import app.core.SortHelper;
import app.core.ThemeProvider;
import app.model2.ItemKind;
import app.settings2.SettingsPrefs;
import app.theme.ThemeDrawables;
import app.dialogs.HelpDialog;
import app.dialog2.AlignControlsDialogFragment;
import app.dialog2.ShareDialog;
import app.cassette.view2.CassetteSelector;
import app.ui.BannerAdActivity;
import ui.PagerScrollListener;
import ui.PositionChangeListener;
import ui.Refreshable;
import views.overlay.BaseFrameLayout;
import app.pager.PageSwitcher;
import covers.SongArtLoader;
import theme.ThemeUtils;
import app.prefs2.AppState;
import purchases.AdsHelper;
import logging.ErrorLogger;
import playback.SeekDirection;
import playback.TransportCommand;

/**
 * Wraps common player functionality e.g. PlayButton, NextButton
 */
public abstract class PlayerFragmentBase extends SessionFragment
        implements
        PlayerCallbacks,
        Refreshable,
        View.OnClickListener,
        PositionChangeListener,
        PlaybackBus.ServiceStateListener,
        PlaybackBus.PositionListener,
        PlaybackBus.TrackInfoListener,
        MusicBar2.PositionObserver {

    /**
     * Set by the rewind and forward keys before their command is sent. It is read when the service
     * reports Rewinding, so the reels and bar seek the way the last key chose.
     */
    public SeekDirection seekDirection = SeekDirection.Forward;
    /**
     * After findViews, nextButton refers to the key_next view, and DelayedResumeTask anchors its
     * tooltip on that view.
     */
    public Button playButton, nextButton, rewindButton, forwardButton;
    public ToggleButton shuffleToggle, repeatToggle;
    public BaseFrameLayout playerFrame;
    /**
     * The track now shown. It is null until the first track arrives, and updateSongInfo compares
     * ids against it to skip repeats.
     */
    public MediaItem songInfo;
    /**
     * The last state reported by the service. It decides whether the play key sends PLAY or PAUSE,
     * and whether resume restarts the music bar.
     */
    public PlayerState playState;
    public TextView artistLabel, trackLabel, albumLabel;
    public ImageView albumCover;
    public View rootView;
    public CustomImageButton zoomButton;
    public PlayerController playerController;
    public CustomImageButton helpButton;
    public MusicBar musicBar;
    /**
     * Trimmed album name last used for cover loading; an empty value means no cover was requested.
     */
    public String lastTitle = "";

    public static final int DUMMY = 0;

    /**
     * Subclasses can override this to inflate another layout. onCreateView inflates whatever it
     * returns.
     */
    public int getLayoutId() {

        return R.layout.fragment_player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflation sits outside the try, so a layout failure reaches the caller, while any later
        // setup failure is logged and the view is still returned.
        rootView = inflater.inflate(getLayoutId(), container, false);

        try {
            // Resolved once per view. The click handler and resume send every transport command
            // through this controller.
            playerController = SortHelper.getComponent(PlayerController.class);

            // Clearing the track lets the first updateSongInfo call always apply, because it
            // accepts any track when the current one is null.
            songInfo = null;
            playState = PlayerState.NotAssigned;

            findViews();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return rootView;
    }

    /**
     * Views used without a null check must exist in the layout. The first missing one throws,
     * which skips every later lookup and the bus registration. Zoom and help are optional.
     * Subclasses override this method and call super first.
     */
    public void findViews() {
        try {

            playerFrame = (BaseFrameLayout) rootView.findViewById(R.id.flPlayer);
            musicBar = (MusicBar) rootView.findViewById(R.id.music_bar);

            // The music bar reports user seeks back to this fragment through
            // PositionChangeListener.
            musicBar.setPositionChangeListener(this);

            albumCover = (ImageView) rootView.findViewById(R.id.img_album_cover);
            albumCover.setOnClickListener(this);

            playButton = (Button) rootView.findViewById(R.id.key_play);
            playButton.setOnClickListener(this);
            forwardButton = (Button) rootView.findViewById(R.id.key_fwd);
            forwardButton.setOnClickListener(this);
            rewindButton = (Button) rootView.findViewById(R.id.key_rwd);
            rewindButton.setOnClickListener(this);

            // key_prev and key_next both route clicks to onClick, which tells them apart by view
            // id.
            nextButton = (Button) rootView.findViewById(R.id.key_prev);
            nextButton.setOnClickListener(this);
            nextButton = (Button) rootView.findViewById(R.id.key_next);
            nextButton.setOnClickListener(this);


            shuffleToggle = (ToggleButton) rootView.findViewById(R.id.tgl_shuffle);
            shuffleToggle.setOnClickListener(this);
            repeatToggle = (ToggleButton) rootView.findViewById(R.id.tgl_repeat);
            repeatToggle.setOnClickListener(this);

            artistLabel = (TextView) rootView.findViewById(R.id.labelArtist);
            trackLabel = (TextView) rootView.findViewById(R.id.labelTrack);
            albumLabel = (TextView) rootView.findViewById(R.id.labelAlbum);

            zoomButton = (CustomImageButton) rootView.findViewById(R.id.btn_zoom);
            if (zoomButton != null) {
                zoomButton.setOnClickListener(this);
                // In full-screen mode the zoom-in icon is shown, otherwise the zoom-out icon.
                zoomButton.setImageDrawable(ThemeUtils.getDrawable( AppState.isFullScreenMode() ?
                        R.attr.attrIconZoomIn : R.attr.attrIconZoomOut, getActivity().getTheme()));
            }
            helpButton = (CustomImageButton) rootView.findViewById(R.id.btn_help);
            if (helpButton != null) {
                helpButton.setOnClickListener(this);
            }


            // Raised so the play key draws above any overlapping sibling in the player frame.
            playButton.bringToFront();

            // Registered here and removed in onDestroyView; each call to findViews adds this fragment again,
            // so the lists can hold it more than once.
            PlaybackBus.serviceStateListeners.add(this);
            PlaybackBus.positionListeners.add(this);
            PlaybackBus.trackInfoListeners.add(this);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Final, so every subclass syncs the toggles once the view exists; refresh(boolean) does
        // not use its argument.
        refresh(false);
    }

    /**
     * synchronize internal checked states of repeat and shuffle button with saved values
     */
    @Override
    public void refresh(boolean raiseEvent) {
        try {
            // Toggles take their saved values without going through onClick, so the controller is
            // not told anything here.
            boolean enabled = SettingsPrefs.isShuffle();
            shuffleToggle.setChecked(enabled);

            enabled = SettingsPrefs.isContinuous();
            repeatToggle.setChecked(enabled);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Opens the align-controls dialog with the provider's dialog theme when a provider is
     * registered. On confirm, ReadyListener sets the shared flag that onResume checks. The cast
     * requires this fragment to be a MenuFragment; otherwise the exception is logged and no dialog
     * appears.
     */
    public final void showSettingsDialog() {
        try {
            AlignControlsDialogFragment dialog = new AlignControlsDialogFragment();

            ThemeProvider themeFactory = SortHelper.getComponent(ThemeProvider.class);
            if (themeFactory != null) {
                dialog.setDisplayStyle(themeFactory.getDialogThemeResId());
            }

            dialog.linkAlignments = true;
            dialog.confirmListener = new ReadyListener((MenuFragment) this);
            dialog.show(getParentFragmentManager(), AlignControlsDialogFragment.class.getSimpleName());

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void showSharedDialogPlaceholder() {
    }

    /**
     * The cover key is the trimmed album name, and only when album covers are enabled. Example:
     * album " Abbey Road " gives "Abbey Road". A null item, null album or disabled setting gives
     * "".
     */
    public final void loadAlbumArt(MediaItem songInfo) {

        String newTitle = "";

        if (SettingsPrefs.isAlbumCovers() && songInfo != null && songInfo.album != null) {
            newTitle = songInfo.album.trim();
        }

        // Work is done when the key changes or nothing was loaded before. Example: lastTitle "A"
        // and new "A" does nothing. lastTitle "" and new "" clears the cover again.
        if (!newTitle.equals(lastTitle) || lastTitle.isEmpty()) {

            if (!newTitle.isEmpty()) {

                // The loader gets the cover view, the empty-cover drawable and the item, with its
                // cache turned on.
                SongArtLoader coverLoader = new SongArtLoader(requireContext(), albumCover,
                        ThemeDrawables.coverEmptyLargeDrawable, 3);
                coverLoader.enableCache = true;
                coverLoader.execute(songInfo);
            } else {
                // With no album, the cover shows the themed empty drawable, and the shared cover
                // bitmap in ThemeDrawables is cleared too.
                albumCover.setImageBitmap(null);
                albumCover.setImageDrawable(ThemeDrawables.coverEmptyLargeDrawable);
                ThemeDrawables.setCoverBitmap(null);
            }

            // Recorded as soon as loading starts, so repeated calls for the same album do not
            // start another load.
            lastTitle = newTitle;
        }
    }

    public final void showHelpDialog() {
        try {
            // Help dialog in the wide dialog style, tagged "Help", with a confirm listener that
            // does nothing.
            HelpDialog dialog = new HelpDialog();

            App.instance.getResources();

            dialog.setDisplayStyle(AppState.getWideDialogThemeStyle());
            dialog.confirmListener = new HelpDismissListener();
            dialog.show(getParentFragmentManager(), "Help");

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void refresh() {
        try {
            // Reloads art for the current track; because of lastTitle, an unchanged album costs
            // nothing.
            loadAlbumArt(songInfo);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void invalidate() {

    }

    public void refreshControls() {

    }

    /** Called after a key or seek gesture ends. */
    public abstract void onPreparePlayer();

    /** Called when a key press starts a seek. */
    public abstract void onPlayerReset();

    /**
     * Blocks touches on the player frame and stops the music bar. onServiceStateChanged calls it
     * when playback starts off page 1. The inner try lets a bar failure be logged while the touch
     * block stays applied.
     */
    @Override
    public void freeze() {

        try {
            if (playerFrame != null) {
                playerFrame.touchBlocked = true;
            }

            if (musicBar != null) {
                try {
                    musicBar.stopPlayback();

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Undoes freeze. If the service last reported Playing, it restarts the bar in the Play state
     * and asks the service for its current position.
     */
    @Override
    public void resume() {
        try {
            if (playerFrame != null) {
                playerFrame.touchBlocked = false;
            }

            if (playState == PlayerState.Playing) {
                if (musicBar != null) {
                    try {
                        musicBar.state = TransportCommand.Play;
                        musicBar.play();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                playerController.sendCommand("GET_POSITION");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final MediaItem getSongInfo() {
        return songInfo;
    }

    @Override
    public final void onTrackInfoChanged(MediaItem songInfo) {
        updateSongInfo(songInfo);
    }

    public void updateSongInfo(MediaItem songInfo) {
        try {
            // Only a new track id is applied. Example: two calls with id 5 update the labels once.
            // A null argument throws inside the try and is logged.
            if (this.songInfo == null || this.songInfo.id != songInfo.id) {

                this.songInfo = songInfo;

                if (artistLabel != null) {
                    // The artist label gets the artist and the track label gets the title.
                    artistLabel.setText(songInfo.artist);
                }

                if (trackLabel != null) {
                    trackLabel.setText(songInfo.title);
                }

                if (albumLabel != null) {
                    albumLabel.setText(songInfo.album);
                }

                if (musicBar != null) {
                    // The bar's length follows the new track's duration.
                    musicBar.setDuration(songInfo.duration);
                }

                loadAlbumArt(songInfo);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onServiceStateChanged(PlayerState state) {

        CassettePlayerFragment self = (CassettePlayerFragment) this;

        try {
            this.playState = state;

            if (state == PlayerState.Playing || state == PlayerState.Waiting) {
                if (self.cassetteView != null) {
                    self.cassetteView.reelState = TransportCommand.Play;
                    // Resetting drawCount before startAnimation restarts the reel animation's
                    // frame count.
                    self.cassetteView.drawCount = 0;
                    self.cassetteView.startAnimation();
                }

                if (self.vuMeter != null) {
                    self.vuMeter.start();
                }

                if (musicBar != null) {
                    musicBar.play();
                }

                updatePlayButton(true, true);

                // Freeze the player unless the pager shows page 1
                if (getActivity() instanceof PagerScrollListener &&
                        ((PagerScrollListener) getActivity()).getCurrentPage() != 1) {
                    freeze();
                }

            } else if (state == PlayerState.Paused || state == PlayerState.Stopped) {
                CassetteView cassetteView = self.cassetteView;
                if (cassetteView != null) {
                    cassetteView.reelState = TransportCommand.Stop;

                    // Tape position reached since the last start, kept within [0, maxTimeLength]
                    long position = System.currentTimeMillis() - cassetteView.startTime
                            + cassetteView.elapsedBase;
                    cassetteView.currentTimePosition = position;
                    if (position < 0L) {
                        cassetteView.currentTimePosition = 0L;
                    } else if (position > cassetteView.maxTimeLength) {
                        cassetteView.currentTimePosition = cassetteView.maxTimeLength;
                    }
                    // Redraws the stopped reels at the clamped position.
                    cassetteView.invalidate();
                }

                if (self.vuMeter != null) {
                    self.vuMeter.stop();
                }

                if (musicBar != null) {
                    musicBar.stopPlayback();
                }

                updatePlayButton(false, false);

            } else if (state == PlayerState.Rewinding) {
                if (self.cassetteView != null) {
                    self.cassetteView.rewindDirection = seekDirection;
                    self.cassetteView.reelState = TransportCommand.Rewind;
                    self.cassetteView.drawCount = 0;
                    self.cassetteView.startAnimation();
                }

                if (musicBar != null) {
                    musicBar.startSeek(seekDirection);
                }

                if (self.vuMeter != null) {
                    self.vuMeter.stop();
                }

                // The key shows the plain stop image while seeking, not the fired variant used for
                // playback.
                updatePlayButton(true, false);

            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Kept outside the main try, so a UI failure above does not prevent the banner. Purchasers
        // never get one.
        if(state == PlayerState.Playing) {
            try {
                BannerAdActivity bnr = Screens.mainActivity();

                if (bnr != null) {

                    try {
                        if (!AdsHelper.isPurchased()) {
                            bnr.addAdBanner();
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Image choice: not playing uses attrKeyPlay. Playing with animate uses attrKeyStopFired, and
     * playing without it uses attrKeyStop. This method is outside any try, so a null activity
     * throws to the caller.
     */
    public final void updatePlayButton(boolean isPlaying, boolean animate) {

        Resources.Theme theme = getActivity().getTheme();
        Drawable dre =  !isPlaying ? ThemeUtils.getDrawable(R.attr.attrKeyPlay, theme) :
                ThemeUtils.getDrawable(animate ? R.attr.attrKeyStopFired : R.attr.attrKeyStop, theme);

        if (playButton.getBackground() != null) {
            // The old background's callback is cleared before it is replaced, so that drawable no
            // longer holds the button as its callback.
            playButton.getBackground().setCallback(null);
        }

        playButton.setBackground(dre);
    }

    @Override
    public final PlayerState getController() {
        return playState;
    }

    @Override
    public void onClick(View view) {
        try {
            PageSwitcher frag;
            // Default target page for the page-switching keys; each case changes it to 0 depending
            // on which side the landscape playlist sits.
            int index = 2;
            switch (view.getId()) {

                case R.id.key_play:

                    if (playState != PlayerState.Playing) {
                        playerController.sendCommand("PLAY");
                    } else {
                        playerController.sendCommand("PAUSE");
                    }
                    break;

                case R.id.key_rwd:
                    // Ignored while a rewind is in progress, so repeated presses do not queue more
                    // seeks.
                    if (!AppState.isRewind()) {
                        seekDirection = SeekDirection.Backward;
                        playerController.sendCommand("PREV");
                    }
                    break;

                case R.id.key_fwd:
                    if (!AppState.isRewind()) {
                        seekDirection = SeekDirection.Forward;
                        playerController.sendCommand("NEXT");
                    }
                    break;

                case R.id.key_next:

                    // key_next switches pages only when the main activity exists and the
                    // permission check returns true. With the playlist on the right it goes to
                    // page 2, otherwise to page 0.
                    if (Screens.mainActivity() != null && Screens.mainActivity().requestPermissionsIfNeeded(71002, true)) {

                        frag = Screens.mainActivity().pageSwitcher;

                        if (!SettingsPrefs.isLandscapePlaylistRight()) {
                            index = 0;
                        }

                        frag.switchTo(index);
                    }

                    break;

                case R.id.key_prev:
                    if (Screens.mainActivity() != null) {

                        frag = Screens.mainActivity().pageSwitcher;

                        // Mirror of key_next: with the playlist on the right it goes to page 0,
                        // otherwise to page 2.
                        if (SettingsPrefs.isLandscapePlaylistRight()) {
                            index = 0;
                        }

                        frag.switchTo(index);
                    }
                    break;

                case R.id.btn_help:
                    showHelpDialog();
                    break;

                case R.id.btn_zoom:
                    try {

                        if (Screens.mainActivity() != null) {
                            Screens.mainActivity().toggleFullScreen();
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    break;

                // The cover and label area switch pages like key_next but skip the permission
                // check.
                case R.id.label_layout:
                case R.id.img_album_cover:

                    if (Screens.mainActivity() != null) {

                        frag = Screens.mainActivity().pageSwitcher;

                        if (!SettingsPrefs.isLandscapePlaylistRight()) {
                            index = 0;
                        }

                        frag.switchTo(index);
                    }

                    break;

                case R.id.tgl_shuffle:

                    // A ToggleButton has already flipped its checked state when onClick runs, so
                    // this is the new value. It goes to the controller and is saved, and
                    // setChecked re-applies it.
                    boolean isChecked = shuffleToggle.isChecked();

                    playerController.setShuffle(isChecked);
                    SettingsPrefs.setShuffle(isChecked);
                    shuffleToggle.setChecked(isChecked);

                    break;

                case R.id.tgl_repeat:

                    isChecked = repeatToggle.isChecked();

                    playerController.setContinuous(isChecked);
                    SettingsPrefs.setContinuous(isChecked);
                    repeatToggle.setChecked(isChecked);

                    break;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Service callback position change
    @Override
    public final void onPositionChanged(int position) {
        // Service positions go through seekTo, which subclasses can override.
        seekTo(position);
    }

    public void seekTo(int time) {
        try {

            if (musicBar != null) {
                musicBar.setPosition(time);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    @Override
    public void onResume() {

        super.onResume();

        try {
            // ReadyListener sets this flag when the align dialog is confirmed. The task runs 300
            // ms later on this thread's looper, shows the tooltip and clears the flag.
            if (AlignControlsDialogFragment.sAlignHelpShown) {

                new Handler().postDelayed(new DelayedResumeTask(this), 300);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clean up
     */
    @Override
    public void onDestroyView() {
        try {

            // Unregistering comes before super.onDestroyView, so bus callbacks stop reaching views
            // that are being torn down.
            PlaybackBus.serviceStateListeners.remove(this);
            PlaybackBus.positionListeners.remove(this);
            PlaybackBus.trackInfoListeners.remove(this);

            if (albumCover != null) {
                albumCover.setImageBitmap(null);
            }

            if (musicBar != null) {
                // The fragment is removed from the bar's listeners before the bar is disposed.
                musicBar.listeners.remove(this);
                musicBar.dispose();
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroyView();
    }

    public final void showShareDialog() {
        try {
            // Random cassettes are picked before the dialog opens. One image source is shared by
            // the dialog and ShareListener, so both use the same source.
            CassetteSelector.pickRandomCassettes();

            final ah imageSource = new ah();

            List<ItemKind> items = Arrays.asList(ItemKind.TypeA,
                    ItemKind.TypeB, ItemKind.TypeC);

            ShareDialog dialog = new ShareDialog();

            dialog.imageSource = imageSource;
            // The fixed three-item list is copied into an ArrayList, so the dialog gets a list
            // whose size can change.
            dialog.items = new ArrayList<>(items);

            ThemeProvider themeFactory = SortHelper.getComponent(ThemeProvider.class);
            if (themeFactory != null) {
                dialog.setDisplayStyle(themeFactory.getWideDialogThemeResId());
            }
            // The cast requires a MenuFragment; otherwise the exception is logged and no dialog
            // opens.
            dialog.listener = new ShareListener((MenuFragment) this, imageSource);

            dialog.show(getParentFragmentManager(), "share");

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * Runs music playback as an Android service built around one static MediaPlayerWrapper and a
 * PlayerState field that every command checks before it acts. Commands such as play, pause, skip,
 * seek and stop come from MediaSession callbacks (through CommandDispatcher) or from subclasses.
 * Each track goes through playTrack, which stores the wanted end state in pendingState and
 * prepares the player asynchronously; onPrepared then applies that state and starts or holds
 * playback. Audio focus changes set audioFocusState, and startPlayback reads it to mute, lower or
 * restore the volume. Subclasses supply the service name and hooks that are called on session
 * open, start, release, failure and queue change.
 */
package app.playback;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.google.android.gms.internal.ads.xj0;
import com.syterel.compactcassette.R;
import com.syterel.mediaservice.HeadsetReceivers.WiredHeadsetReceiver;

import app.ads.util.ImportUtils;
import app.broadcast.StateBroadcaster;
import app.core.PlaylistManager;
import app.core.SortHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import logging.ErrorLogger;
import app.media.AudioFocusHelper;
import app.media.MediaPlayerUtil;
import app.media.MediaPlayerWrapper;
import app.media.PlaybackInfo;
import app.media.ServiceCallbacks;
import app.media.TrackHistory;
import app.model.MediaItem;
import app.notification.NotificationUpdater;
import app.player.PlayerState;
import app.player2.CommandDispatcher;
import app.player2.PlayerController;
import tracks.TrackList;
import app.service.BroadcastActions;
import app.settings2.PlaybackPrefs;
import app.settings2.SettingsPrefs;
import app.tasks.CompletionRunnable;
import app.vumeter.VuFactory;

import java.util.LinkedList;

public abstract class PlaybackService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, ServiceCallbacks {
    /**
     * Static, so it outlives a single service instance; onCreate creates it and onDestroy clears
     * it and sets it to null.
     */
    public static LinkedList<Intent> intentQueue;
    public MediaSession mediaSession;
    public NotificationUpdater notifier;
    /**
     * Read only by setState: while true, the state change is not broadcast. pausePlayback sets it
     * just around its own setState call.
     */
    public boolean pausedByUser;
    public PlayerState previousState;
    public MediaSession.Callback sessionCallback;
    public PlayerState state;
    public WiredHeadsetReceiver headsetReceiver = null;
    /**
     * Focus code used in this class: 1 at start and after a full loss or abandon, 2 after a loss
     * that allows ducking, 3 while focus is held.
     */
    public int audioFocusState = 1;
    public AudioFocusHelper audioFocusListener = null;
    public int prepareCount = 0;
    /**
     * Current output volume. onCreate loads it from the volume setting through xj0.gain, and
     * setDucking sets it to 0 and back.
     */
    public float volume = 0.0f;
    public boolean resumeOnReady = false;
    public boolean hasQueued = false;
    public boolean ducked = false;
    /**
     * Holds volume while ducked, so that setDucking(false) can restore it.
     */
    public float savedVolume = 0.0f;
    /**
     * These statics are shared by every instance in the process; onDestroy nulls currentTrack and
     * trackHistory, and releasePlayer nulls mediaPlayer.
     */
    public static MediaItem currentTrack = null;
    public static TrackHistory trackHistory = null;
    /**
     * State that playTrack asks for; onPrepared copies it into state once the player is ready.
     */
    public static PlayerState pendingState = null;
    public static MediaPlayerWrapper mediaPlayer = null;

    /**
     * Used to build the MediaSession tag, e.g. "X" gives "X session".
     */
    public abstract String getServiceName();

    /**
     * Receives the audio session id of each newly created player, before the same id is broadcast.
     */
    public abstract void onAudioSessionOpened(int sessionId);

    /**
     * Called before resumePlayback continues and before playTrack prepares a track that is meant
     * to play.
     */
    public abstract void onPlaybackStarted();

    /**
     * Called only after releasePlayer(true) has reset, released and nulled a player that existed.
     */
    public abstract void onPlayerReleased();

    /**
     * Called with the track already flagged, when its data source cannot be set or preparing
     * throws.
     */
    public abstract void onTrackFailed(MediaItem mediaItem, PlayerState playerState);

    /**
     * Called at the end of every onPrepared.
     */
    public abstract void onQueueChanged();

    /**
     * Returning null means clients cannot bind; the service is driven only through commands.
     */
    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        StateBroadcaster.broadcastAction(this, "broadcasting.TRACK_COMPLETED");
        // new Handler() is tied to the looper of the calling thread, so the CompletionRunnable
        // runs on that thread one second after the completion broadcast.
        new Handler().postDelayed(new CompletionRunnable(1, this), 1000L);
    }

    /**
     * previousState always gets the old value, even when no broadcast is sent. pausePlayback uses
     * it to decide where Waiting returns to.
     */
    public final void setState(PlayerState newState) {
        previousState = state;
        state = newState;
        if (!pausedByUser) {
            StateBroadcaster.broadcastState(this, newState);
        }
    }

    /**
     * Calls that repeat the current ducked flag change nothing, so a second duck cannot overwrite
     * savedVolume with 0. Example: volume 0.8 → savedVolume 0.8 and volume 0; undoing restores
     * 0.8.
     */
    public final void setDucking(boolean enable) {
        if (enable) {
            if (!ducked) {
                ducked = true;
                savedVolume = volume;
                volume = 0.0f;
                // The player volume is changed here only while focus is held; otherwise the next
                // startPlayback call applies the stored volume.
                if (audioFocusState == 3 && mediaPlayer != null) {
                    mediaPlayer.setVolume(0f, 0f);
                }
            }
        } else {
            if (ducked) {
                volume = savedVolume;
                if (audioFocusState == 3 && mediaPlayer != null) {
                    mediaPlayer.setVolume(volume, volume);
                }
                ducked = false;
            }
        }
    }

    /**
     * Starts the player at a volume chosen by focus. Without focus it pauses the player and
     * returns, and the state is left as it is.
     */
    public final void startPlayback() {
        float vol;
        if (audioFocusState == 1) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            return;
        }
        // With ducking focus the player plays at a fixed 0.1, whatever the stored volume is.
        if (audioFocusState == 2) {
            vol = 0.1f;
        } else {
            vol = volume;
        }
        mediaPlayer.setVolume(vol, vol);

        int savedTrackPosition = PlaybackPrefs.getTrackPosition();
        // A saved position within 10 units of the end restarts the track. Example: duration 200000
        // and saved 199995 gives 199995 ≥ 199990, so it seeks to 0. That seek only happens in
        // states that seekInternal accepts.
        if (currentTrack != null && savedTrackPosition >= currentTrack.duration - 10) {
            seekTo(0);
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /** Pauses the player itself, whatever the state says. */
    public final void stopCurrentPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Focus is marked as held before the check, so startPlayback uses the normal volume instead of
     * pausing.
     */
    @Override // app.media.ServiceCallbacks
    public final void onGainedAudioFocus() {
        audioFocusState = 3;
        if (state == PlayerState.Playing) {
            startPlayback();
        }
    }

    /**
     * The state stays Playing while the player is paused or ducked; REQUEST_AUDIO_FOCUS and a
     * regained focus start it again.
     */
    @Override // app.media.ServiceCallbacks
    public final void onLostAudioFocus(boolean canDuck) {
        audioFocusState = canDuck ? 2 : 1;
        if (state == PlayerState.Playing) {
            startPlayback();
        }
    }

    /**
     * Only with clearState true is the player reset, released and nulled. With false the player is
     * kept, so a paused track can go on from the same player.
     */
    public void releasePlayer(boolean clearState) {
        if (clearState) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                onPlayerReleased();
            }
        }
    }

    /**
     * Reuses the static player by resetting it. A new player gets a partial wake lock, this
     * service as its prepared, completion and error listener, and volume 0 until startPlayback
     * sets the real volume.
     */
    public final void prepareMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayerWrapper();
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setVolume(0.0f, 0.0f);
            onAudioSessionOpened(mediaPlayer.getAudioSessionId());
            if (mediaPlayer != null) {
                int audioSessionId = mediaPlayer.getAudioSessionId();
                // Other components get the audio session id through a local broadcast, with the id
                // in the KEY_SERVICE_SESSION_ID extra.
                Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.SERVICE_SESSION_ID"));
                intent.putExtra("KEY_SERVICE_SESSION_ID", audioSessionId);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else {
            mediaPlayer.reset();
        }
    }

    /**
     * Seeks only in Playing, Paused or Waiting, or when force is true. It returns true in those
     * cases even if the player was already at the position, in which case nothing is broadcast.
     */
    public final boolean seekInternal(int position, boolean force) {
        int targetPosition = position;
        
        if (state == PlayerState.Playing || state == PlayerState.Paused || state == PlayerState.Waiting || force) {
            if (mediaPlayer.getCurrentPosition() != targetPosition) {
                mediaPlayer.seekTo(targetPosition);
                StateBroadcaster.broadcastPosition(this, mediaPlayer.getCurrentPosition());
                notifier.update(this, getPlaybackSnapshot());
            }
            return true;
        }
        return false;
    }

    /**
     * Two routes: a stopped or never-used service prepares currentTrack again from the start,
     * while a paused one goes on with the existing player. Playing, Preparing and other states do
     * nothing.
     */
    public void resumePlayback() {
        if (state == PlayerState.Waiting) {
            // Waiting returns to the state it interrupted, without a broadcast, so the checks
            // below see Paused, Stopped or NotAssigned.
            state = previousState;
        }

        if (state == PlayerState.Stopped || state == PlayerState.NotAssigned) {
            requestAudioFocus();
            onPlaybackStarted();
            playTrack(currentTrack, PlayerState.Playing);
        } else if (state == PlayerState.Paused) {
            requestAudioFocus();
            onPlaybackStarted();
            setState(PlayerState.Playing);
            notifier.update(this, getPlaybackSnapshot());
            startPlayback();
        }
    }

    public void pauseIfPlaying() {
        if (state == PlayerState.Playing || state == PlayerState.Waiting) {
            pausePlayback(false);
        }
    }

    /**
     * Pauses first, so a Playing or Waiting service reaches Paused or Stopped, and the second
     * check then lets it restart from the first playlist item. A null or empty playlist stops the
     * method after the pause.
     */
    public void playFirstQueued() {
        if (state == PlayerState.Playing || state == PlayerState.Waiting) {
            pausePlayback(false);
        }

        if (state == PlayerState.Paused || state == PlayerState.Stopped || state == PlayerState.NotAssigned) {
            TrackList playlist = PlaylistManager.playlist;
            if (playlist == null || playlist.size() <= 0) return;
            MediaItem mediaItem = playlist.get(0);
            if (mediaItem != null) {
                currentTrack = mediaItem;
                requestAudioFocus();
                playTrack(mediaItem, PlayerState.Playing);
            }
        }
    }


    /**
     * Every step sits in one try block, so an exception is logged and the fields after it stay at
     * their defaults.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            previousState = state = PlayerState.NotAssigned;
            resumeOnReady = SettingsPrefs.isShuffle();
            SettingsPrefs.isContinuous();
            float vol = SettingsPrefs.getVolume();
            this.volume = xj0.gain(vol);
            setupMediaSession();
            notifier = new NotificationUpdater();
            PlaybackInfo snapshot = getPlaybackSnapshot();
            if (!notifier.started) {
                notifier.update(this, snapshot);
            }
            intentQueue = new LinkedList<>();
            trackHistory = new TrackHistory();
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // With the mute setting on, the service starts ducked: volume 0, with the loaded
            // volume kept in savedVolume.
            if(SettingsPrefs.isVolumeMute()) setDucking(true);
            audioFocusListener = new AudioFocusHelper(getApplicationContext(), this);
            headsetReceiver = new WiredHeadsetReceiver();
            // Records only whether a playlist object exists; the playlist may still be empty.
            hasQueued = !(PlaylistManager.playlist == null);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * On API levels below 21 no session or callback is created, so mediaSession stays null, and
     * getPlaybackSnapshot and onDestroy handle that.
     */
    public final void setupMediaSession() {
        if (Build.VERSION.SDK_INT >= 21) {
            sessionCallback = new MediaSession.Callback() {
                @Override
                public final void onSkipToPrevious() {
                    try {
                        CommandDispatcher.dispatch("PREV");
                    } catch (Exception ee) {
                        ErrorLogger.logException(ee);
                    }
                    super.onSkipToPrevious();
                }

                @Override
                public final boolean onMediaButtonEvent(Intent intent) {
                    try {
                        if (headsetReceiver != null) headsetReceiver.onReceive(getApplicationContext(), intent);
                    } catch (Exception ee) {
                        ErrorLogger.logException(ee);
                    }
                    // The receiver has handled the key (with its multi-click); the default handling
                    // would toggle or skip a second time.
                    return true;
                }

                    @Override
                    public final void onCustomAction(String action, Bundle extras) {
                        try         {
                            if (action.equals("com.syterel.mediaservice.custom.action.close")) {
                                CommandDispatcher.dispatch("EXIT");
                            }
                        } catch (Exception ee) {
                            ErrorLogger.logException(ee);
                        }
                        super.onCustomAction(action, extras);
                    }

                @Override
                public final void onPlay() {
                    try         {
                        // Both play and pause dispatch the same toggle command, so the dispatcher
                        // and not the session decides the direction.
                        CommandDispatcher.dispatch("TOGGLE_PLAYBACK");
                    } catch (Exception ee) {
                        ErrorLogger.logException(ee);
                    }
                    super.onPlay();
                }

                @Override
                public final void onPause() {
                    try {
                        CommandDispatcher.dispatch("TOGGLE_PLAYBACK");
                    } catch (Exception ee) {
                        ErrorLogger.logException(ee);
                    }
                    super.onPause();
                }

                @Override
                public final void onSkipToNext() {
                    try {
                        CommandDispatcher.dispatch("NEXT");
                    } catch (Exception ee) {
                        ErrorLogger.logException(ee);
                    }
                    super.onSkipToNext();
                }

                @Override
                public final void onStop() {
                    try {
                        CommandDispatcher.dispatch("STOP");
                    } catch (Exception ee) {
                        ErrorLogger.logException(ee);
                    }
                    super.onStop();
                }

                @Override
                public final void onSeekTo(long pos) {
                    super.onSeekTo(pos);
                    try {
                        // The long position is cast to int before PlayerController.seekTo; nothing
                        // happens when no PlayerController component is found.
                        Object component = SortHelper.getComponent(PlayerController.class);
                        if (component != null) {
                            ((PlayerController) component).seekTo((int) pos);
                        }
                    } catch (Exception ee) {
                        ErrorLogger.logException(ee);
                    }
                }
            };
            // The flags, action mask and initial state values are kept as given; the custom close
            // action uses the same action string that onCustomAction checks.
            mediaSession = new MediaSession(this, getServiceName() + " session");
            mediaSession.setFlags(3);
            mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(823L)
                .setState(1, -1L, 1.0f)
                .addCustomAction(new PlaybackState.CustomAction
                    .Builder("com.syterel.mediaservice.custom.action.close", "Close", R.drawable.ic_close)
                    .setExtras(new Bundle())
                    .build())
                .build());
            mediaSession.setCallback(sessionCallback);
            mediaSession.setActive(true);
        }
    }

    /**
     * After reporting the error codes, the player is dropped entirely, so the next track is
     * prepared on a new player.
     */
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            ErrorLogger.reporter.report( new Object[] {what, extra});
            setState(PlayerState.Stopped);
            releasePlayer(true);
            abandonAudioFocus();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion as
        // well.
        return true;
    }

    /**
     * Runs when prepareAsync from playTrack finishes. It publishes the track, saves its id and
     * number, and then applies pendingState.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer2) {
        // A Waiting service moves to Paused or Stopped here, but pendingState overwrites that
        // state a few lines below.
        if (state == PlayerState.Waiting) {
            pausePlayback(false);
        }

        // resumeOnReady is loaded from the shuffle setting in onCreate; only then does the track
        // id go into trackHistory.
        if (currentTrack != null && resumeOnReady) {
            trackHistory.offer(currentTrack.id);
        }

        MediaItem currentTrackCopy = currentTrack;
        Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.TRACK_INFO"));
        intent.putExtra("KEY_TRACK_INFO", currentTrackCopy);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        StateBroadcaster.broadcastPosition(this, 0);
        PlaybackPrefs.setTrackMusicId(currentTrack.id);
        PlaybackPrefs.setTrackOrderId(currentTrack.trackNumber);
        prepareCount = 0;
        // Goes through setState, so the prepared state is broadcast unless pausedByUser is set.
        setState(pendingState);
        
        if (state == PlayerState.Playing) {
            notifier.update(this, getPlaybackSnapshot());
            startPlayback();
        } else if (state == PlayerState.Paused) {
            notifier.update(this, getPlaybackSnapshot());
            releasePlayer(false);
        }
        onQueueChanged();
    }

    /**
     * Restores the saved track only when a playlist exists and no track is loaded. A saved order
     * id or music id of -1 means there is nothing to restore.
     */
    public final void restoreLastTrack() {
        if (PlaylistManager.playlist == null || currentTrack != null) return;
        // The order id is read from prefs once, then kept in PlaybackPrefs and marked as loaded.
        if (!PlaybackPrefs.trackOrderIdLoaded) {
            PlaybackPrefs.trackOrderId = PlaybackPrefs.prefs.getInt("TrackOrderId", -1);
            PlaybackPrefs.trackOrderIdLoaded = true;
        }
        int trackOrderId = PlaybackPrefs.trackOrderId;
        long musicId = PlaybackPrefs.getTrackMusicId();
        // The assignment inside the condition sets currentTrack from the saved order id; a null
        // result ends the method.
        if (trackOrderId == -1 || musicId == -1 || (currentTrack = VuFactory.itemAt(trackOrderId)) == null) {
            return;
        }
        int trackPosition = PlaybackPrefs.getTrackPosition();
        if (trackPosition > 0) seekTo(trackPosition);
    }

    /**
     * Restores the saved track first, so the next track is counted from where the last session
     * stopped instead of from -1.
     */
    public void skipToNext() {
        restoreLastTrack();
        if (state == PlayerState.Waiting) pausePlayback(false);

        if (state == PlayerState.Playing || state == PlayerState.Paused || state == PlayerState.NotAssigned) {
            MediaItem nextMediaItem = VuFactory.nextPlayable(currentTrack != null ? currentTrack.trackNumber : -1, 0);
            currentTrack = nextMediaItem;
            if (currentTrack != null) {
                requestAudioFocus();
                // Passes the current state, so onPrepared returns the service to Playing or Paused
                // as it was before the skip.
                playTrack(nextMediaItem, state);
            }
        }
    }

    public void restartOrPrevious() {
        if (state == PlayerState.Waiting) pausePlayback(false);

        if (state == PlayerState.Playing || state == PlayerState.Paused) {
            // After more than 10 seconds the current track restarts instead of going back
            if (mediaPlayer.getCurrentPosition() > 10000) {
                mediaPlayer.seekTo(0);
                StateBroadcaster.broadcastPosition(this, mediaPlayer.getCurrentPosition());
                StateBroadcaster.broadcastState(this, state);
            } else {
                if (state == PlayerState.Waiting) pausePlayback(false);
                if (state == PlayerState.Playing || state == PlayerState.Paused) {
                    int trackNumber = (currentTrack != null) ? currentTrack.trackNumber : -1;
                    // Without a current track the previous track is looked up from -1.
                    MediaItem prevMediaItem = VuFactory.previousPlayable(trackNumber, 0);
                    currentTrack = prevMediaItem;
                    if (currentTrack != null) {
                        requestAudioFocus();
                        playTrack(prevMediaItem, state);
                    }
                }
            }
        }
    }

    public void seekTo(int position) {
        seekInternal(position, false);
    }

    /**
     * Returns true only once prepareAsync has been started; a null item returns false and changes
     * nothing. A failed data source or an exception flags the item and reports it through
     * onTrackFailed.
     */
    public boolean playTrack(MediaItem mediaItem, PlayerState nextState) {
        boolean result = false;
        if (mediaItem != null) {
            try {
                pendingState = nextState;
                // Set directly, without a broadcast, so seekInternal and other checks treat the
                // player as unusable until it is prepared.
                state = PlayerState.Stopped;
                releasePlayer(false);
                prepareMediaPlayer();
                MediaPlayerUtil.reset(mediaPlayer);

                if (ImportUtils.setDataSourceOrFallback(getApplicationContext(), mediaPlayer, mediaItem)) {
                    state = PlayerState.Preparing;
                    notifier.update(this, getPlaybackSnapshot());
                    if(pendingState == PlayerState.Playing) onPlaybackStarted();
                    mediaPlayer.prepareAsync();
                    result = true;
                } else {
                    mediaItem.flagged = true;
                    onTrackFailed(mediaItem, nextState);
                }
            } catch (Exception ex) {
                if (mediaItem.getUri() != null) {
                    ErrorLogger.logFormatted(ex, "Exception caused playing song %s, musicId = %s, uri = %s", new Object[]{mediaItem.title, mediaItem.id, mediaItem.getUri().toString()});
                } else {
                    ErrorLogger.logException(ex);
                }
                mediaItem.flagged = true;
                onTrackFailed(mediaItem, nextState);
            }
        }
        return result;
    }

    /**
     * Waiting returns to Paused if it interrupted a pause, and otherwise to Stopped. Playing saves
     * the position first, so startPlayback and resumePlayback can use it later.
     */
    public void pausePlayback(boolean byUserRequest) {
        if (state == PlayerState.Waiting) {
            if (previousState == PlayerState.Paused) {
                setState(PlayerState.Paused);
            } else {
                setState(PlayerState.Stopped);
            }
            notifier.update(this, getPlaybackSnapshot());
        } else if (state == PlayerState.Playing) {
            PlaybackPrefs.setTrackPosition(mediaPlayer.getCurrentPosition());
            // A pause that the user asked for changes the state without a state broadcast; the
            // flag is cleared right after, so later changes are broadcast.
            pausedByUser = byUserRequest;
            setState(PlayerState.Paused);
            pausedByUser = false;
            mediaPlayer.pause();
            notifier.update(this, getPlaybackSnapshot());
            releasePlayer(false);
        }
    }

    /**
     * forceStop runs the shutdown in any state. The position is saved only when a track was
     * playing or paused.
     */
    public void stopPlayback(boolean forceStop) {
        if (state == PlayerState.Playing || state == PlayerState.Waiting || state == PlayerState.Paused || forceStop) {
            if (state == PlayerState.Playing || state == PlayerState.Paused) {
                PlaybackPrefs.setTrackPosition(mediaPlayer.getCurrentPosition());
            }
            setState(PlayerState.Stopped);
            releasePlayer(true);
            abandonAudioFocus();
            NotificationUpdater notifier = this.notifier;
            // The foreground notification is kept by stopForeground(false) and then removed by
            // cancelAll.
            stopForeground(false);
            notifier.started = false;
            notifier.stopped = true;
            try {
                ((NotificationManager) getSystemService("notification")).cancelAll();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            stopSelf();
            // Set after stopSelf and without a broadcast, so listeners last see Stopped while the
            // next command starts from a fresh state.
            state = PlayerState.NotAssigned;
        }
    }

    /**
     * Without both a track and a player, the snapshot has no track and position 0.
     */
    public final PlaybackInfo getPlaybackSnapshot() {
        if (currentTrack != null && mediaPlayer != null) {
            return new PlaybackInfo(mediaSession, state, currentTrack, mediaPlayer.getCurrentPosition());
        } else {
            return new PlaybackInfo(mediaSession, state, null, 0L);
        }
    }
    
     /**
      * Asks only when focus is not held. A result of 1 marks it as held; any other result keeps
      * the old focus state.
      */
     public final void requestAudioFocus() {
        if (audioFocusState != 3) {
            AudioFocusHelper helper = audioFocusListener;
            if (helper != null && 1 == helper.audioManager.requestAudioFocus(helper, 3, 1)) {
                audioFocusState = 3;
            }
        }
    }

    /**
     * Gives focus back only if it is held; on a result of 1 the state returns to 1.
     */
    public final void abandonAudioFocus() {
        if (audioFocusState == 3) {
            AudioFocusHelper helper = audioFocusListener;
            if (helper != null && 1 == helper.audioManager.abandonAudioFocus(helper)) {
                audioFocusState = 1;
            }
        }
    }

    /**
     * Clears the static fields, since they would otherwise outlive this instance; a later onCreate
     * recreates intentQueue and trackHistory.
     */
    @Override
    public void onDestroy() {
        try {
            setState(PlayerState.Stopped);
            releasePlayer(true);
            abandonAudioFocus();
            TrackHistory list = trackHistory;
            if (list != null) {
                list.clear();
                trackHistory = null;
            }
            if (intentQueue != null) {
                intentQueue.clear();
                intentQueue = null;
            }
            currentTrack = null;
            headsetReceiver = null;
            if (mediaSession != null) {
                mediaSession.setActive(false);
                mediaSession.release();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}

package app.playback;

import android.content.Intent;
import android.media.MediaPlayer;

import broadcast.PlaybackBroadcasts;
import info.PlaybackInfo;
import intents.IntentActions;
import localbroadcast.LocalBroadcaster;
import logging.ErrorLogger;
import app.model.MediaItem;
import notification.PlaybackNotification;
import app.player.PlayerState;
import playlist.PlaylistManager;

/**
 * Turns start commands into playback actions, queueing them until the player is ready and the
 * playlist is loaded.
 */
public abstract class CommandPlaybackService extends BasePlaybackService {
    public final void handleIntent(Intent intent) {
        // The action arrives with the package prefix, so it is stripped before the bare command
        // name is compared.
        String command = IntentActions.stripPrefix(intent.getAction());
        if (command.equals("PLAYLIST_LOADED")) {
            playlistLoaded = true;
            // PLAYLIST_LOADED is never queued itself; it sets the flag first so the replayed
            // commands are not queued again.
            processPendingIntents();
        } else {
            // STOP and EXIT bypass the queue so the service can always be shut down, even while
            // preparing or before the playlist loads.
            if (!command.equals("STOP") && !command.equals("EXIT")) {
                PlayerState currentState = state;
                // Commands are queued until the player is ready and the playlist has been loaded
                if (currentState == PlayerState.Retrieving || currentState == PlayerState.Preparing || !playlistLoaded) {
                    BasePlaybackService.pendingIntents.offerLast(intent);
                    return;
                }
            }
            dispatch(intent);
        }
    }

    /**
     * Runs one command by bare name. A null command does nothing, and names that match no branch
     * are ignored.
     */
    public void executeCommand(Intent intent, String command) {
        if (command != null) {
            boolean equals = command.equals("GET_STATE");
            PlayerState playing = PlayerState.Playing;
            PlayerState paused = PlayerState.Paused;
            if (equals) {
                // The state is broadcast even when no track is loaded; track info and position
                // follow only while playing or paused.
                PlaybackBroadcasts.sendState(this, state);
                PlayerState currentState = state;
                if (currentState == playing || currentState == paused) {
                    MediaItem currentTrack = BasePlaybackService.currentTrack;
                    if (currentTrack != null) {
                        Intent trackIntent = new Intent(IntentActions.withPrefix("broadcasting.TRACK_INFO"));
                        trackIntent.putExtra("KEY_TRACK_INFO", currentTrack);
                        LocalBroadcaster.getInstance(this).sendBroadcast(trackIntent);
                        // The position is read only while playing or paused, the states in which
                        // the player has a loaded source.
                        PlaybackBroadcasts.sendPosition(this, BasePlaybackService.mediaPlayer.getCurrentPosition());
                    }
                }
            } else if (command.equals("GET_SESSION_ID")) {
                MediaPlayer mediaPlayer = BasePlaybackService.mediaPlayer;
                if (mediaPlayer != null) {
                    int audioSessionId = mediaPlayer.getAudioSessionId();
                    Intent sessionIntent = new Intent(IntentActions.withPrefix("broadcasting.SERVICE_SESSION_ID"));
                    sessionIntent.putExtra("KEY_SERVICE_SESSION_ID", audioSessionId);
                    LocalBroadcaster.getInstance(this).sendBroadcast(sessionIntent);
                }
            } else if (command.equals("GET_POSITION")) {
                // Other states are skipped so that getCurrentPosition is not called on a player
                // with no prepared source.
                PlayerState currentState = state;
                if (currentState == playing || currentState == paused) {
                    PlaybackBroadcasts.sendPosition(this, BasePlaybackService.mediaPlayer.getCurrentPosition());
                }
            } else {
                String action;
                if (command.equals("SET_SHUFFLE")) {
                    shuffle = intent.getBooleanExtra("KEY_SHUFFLE", false);
                    action = "broadcasting.INVALIDATE_WIDGET";
                } else if (!command.equals("SET_CONTINUOUS")) {
                    if (command.equals("PLAYLIST_UPDATED")) {
                        onPlaylistUpdated();
                        return;
                    }
                    if (command.equals("CHOOSE_TRACK")) {
                        // The order id and music id must both match; a stale music id for that
                        // slot leaves the new track selected but not played.
                        int orderId = intent.getIntExtra("KEY_TRACK_ORDER_ID", -1);
                        long musicId = intent.getLongExtra("KEY_TRACK_MUSIC_ID", -1L);
                        MediaItem track = PlaylistManager.findTrack(orderId);
                        // The current track is replaced even when the lookup returns null or the
                        // ids do not match.
                        BasePlaybackService.currentTrack = track;
                        if (track != null && track.id == musicId) {
                            playTrack(track, paused);
                        }
                        return;
                    }
                    if (command.equals("SEEK_TO")) {
                        seekTo(intent.getIntExtra("KEY_TRACK_POSITION", -1));
                        return;
                    }
                    if (command.equals("PLAY")) {
                        play();
                        return;
                    }
                    if (command.equals("TOGGLE_PLAYBACK")) {
                        beforeToggle();
                        PlayerState currentState = state;
                        // Playing, Preparing and Retrieving all pause here; only Paused, Stopped
                        // and NotAssigned start playback.
                        if (currentState != paused && currentState != PlayerState.Stopped && currentState != PlayerState.NotAssigned) {
                            pause(false);
                            return;
                        }
                        play();
                        return;
                    }
                    if (command.equals("PAUSE")) {
                        pause(false);
                        return;
                    }
                    if (command.equals("PAUSE_SILENT")) {
                        pause(true);
                        return;
                    }
                    if (command.equals("STOP")) {
                        stopPlayback(true);
                        return;
                    }
                    if (command.equals("PREV")) {
                        previous();
                        return;
                    }
                    if (command.equals("NEXT")) {
                        next();
                        return;
                    }
                    if (command.equals("SET_VOLUME")) {
                        float newVolume = intent.getFloatExtra("KEY_VOLUME", 1.0F);
                        // The volume is always stored, but it reaches the player only when
                        // audioFocus equals 3; otherwise it is just kept.
                        volume = newVolume;
                        if (audioFocus == 3) {
                            MediaPlayer mediaPlayer = BasePlaybackService.mediaPlayer;
                            if (mediaPlayer != null) {
                                mediaPlayer.setVolume(newVolume, newVolume);
                                return;
                            }
                        }
                        return;
                    }
                    if (command.equals("SET_VOLUME_MUTE")) {
                        setMuted(intent.getBooleanExtra("KEY_VOLUME_MUTE", false));
                        return;
                    }
                    if (command.equals("PAUSE_BECOMING_NOISY")) {
                        onBecomingNoisy();
                        return;
                    }
                    if (command.equals("HEADSET_PLUGGED")) {
                        // Plugging in a headset resumes only a paused player and never starts a
                        // stopped one.
                        if (state != paused) {
                            return;
                        }
                        play();
                        return;
                    }
                    if (!command.equals("EXIT")) {
                        if (command.equals("RESEND_NOTIFICATION")) {
                            PlaybackNotification notification = this.notification;
                            if (notification != null && BasePlaybackService.currentTrack != null) {
                                notification.show(this, createPlaybackInfo());
                            }
                            return;
                        }
                        // Acts only when playing and audioFocus is not 3; pausing silently and
                        // then playing again makes play request focus again.
                        if (!command.equals("REQUEST_AUDIO_FOCUS") || state != playing || audioFocus == 3) {
                            return;
                        }
                        pause(true);
                        play();
                        return;
                    }
                    // EXIT stops playback like STOP and also broadcasts FORCE_EXIT to the
                    // listeners.
                    stopPlayback(true);
                    action = "broadcasting.FORCE_EXIT";
                } else {
                    // The extra is read but the result is discarded, so SET_CONTINUOUS only
                    // refreshes the widget.
                    intent.getBooleanExtra("KEY_CONTINUOUS", true);
                    action = "broadcasting.INVALIDATE_WIDGET";
                }
                // Only SET_SHUFFLE, SET_CONTINUOUS and EXIT reach this broadcast; every other
                // branch has already returned.
                PlaybackBroadcasts.sendAction(this, action);
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            PlaybackNotification notification = this.notification;
            PlaybackInfo info = new PlaybackInfo(playbackMode, state, null, 0L);
            // The notification is shown before any command is handled, including KEEP_ALIVE and
            // null intents.
            if (!notification.started) {
                notification.show(this, info);
            }
            if (intent != null && intent.getAction() != null
                    && !intent.getAction().equals(IntentActions.withPrefix("KEEP_ALIVE"))) {
                handleIntent(intent);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // 2 is START_NOT_STICKY, so the system does not restart the service with a null intent
        // after killing it.
        return 2;
    }

    public final void dispatch(Intent intent) {
        executeCommand(intent, IntentActions.stripPrefix(intent.getAction()));
    }

    @Override
    public final void processPendingIntents() {
        // The size is taken once up front, because handleIntent may put commands back on the
        // queue; this way each pass ends.
        int size = BasePlaybackService.pendingIntents.size();
        for (int index = 0; index < size; index++) {
            handleIntent(BasePlaybackService.pendingIntents.pollFirst());
        }
    }
}

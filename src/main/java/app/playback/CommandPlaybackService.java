/*
 * Routes playback command intents to player actions, holding them back until the player can accept
 * them. onStartCommand first makes sure the notification is up. It then hands each intent other
 * than a keep-alive to handleIntent, which either stores it in intentQueue or passes it to
 * dispatch. dispatch strips the action prefix and runs executeCommand, whose branches call
 * inherited playback methods or answer queries with local broadcasts. PLAYLIST_LOADED sets
 * hasQueued and replays the queue through onQueueChanged, so early commands run in arrival order
 * once the playlist is known.
 */
package app.playback;

import android.content.Intent;
import android.media.MediaPlayer;

import app.broadcast.StateBroadcaster;
import app.media.PlaybackInfo;
import app.service.BroadcastActions;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import logging.ErrorLogger;
import app.model.MediaItem;
import app.notification.NotificationUpdater;
import app.player.PlayerState;
import app.vumeter.VuFactory;

public abstract class CommandPlaybackService extends PlaybackService {
    /**
     * Classifies one intent by its action with the prefix removed; PLAYLIST_LOADED is consumed
     * here and never reaches executeCommand.
     */
    public final void handleIntent(Intent intent) {
        String command = BroadcastActions.stripPrefix(intent.getAction());
        if (command.equals("PLAYLIST_LOADED")) {
            hasQueued = true;
            onQueueChanged();
        } else {
            // STOP and EXIT skip the readiness check, so they act even while retrieving or
            // preparing, or before any playlist has loaded.
            if (!command.equals("STOP") && !command.equals("EXIT")) {
                PlayerState currentState = state;
                // Commands are queued until the player is ready and the playlist has been loaded
                if (currentState == PlayerState.Retrieving || currentState == PlayerState.Preparing || !hasQueued) {
                    // Appended at the tail so that replay in onQueueChanged keeps arrival order.
                    intentQueue.offerLast(intent);
                    return;
                }
            }
            dispatch(intent);
        }
    }

    /**
     * Carries out one command; a null command does nothing, and an unrecognised one falls through
     * every branch and returns without effect.
     */
    public void executeCommand(Intent intent, String command) {
        if (command != null) {
            boolean equals = command.equals("GET_STATE");
            PlayerState playing = PlayerState.Playing;
            PlayerState paused = PlayerState.Paused;
            if (equals) {
                StateBroadcaster.broadcastState(this, state);
                PlayerState currentState = state;
                // Track info and position go out only while Playing or Paused and only with a
                // current track set; otherwise only the state broadcast is sent.
                if (currentState == playing || currentState == paused) {
                    MediaItem currentTrack = PlaybackService.currentTrack;
                    if (currentTrack != null) {
                        Intent trackIntent = new Intent(BroadcastActions.withPrefix("broadcasting.TRACK_INFO"));
                        trackIntent.putExtra("KEY_TRACK_INFO", currentTrack);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(trackIntent);
                        StateBroadcaster.broadcastPosition(this, PlaybackService.mediaPlayer.getCurrentPosition());
                    }
                }
            } else if (command.equals("GET_SESSION_ID")) {
                MediaPlayer mediaPlayer = PlaybackService.mediaPlayer;
                // With no player created there is no session id to report and nothing is sent.
                if (mediaPlayer != null) {
                    int audioSessionId = mediaPlayer.getAudioSessionId();
                    Intent sessionIntent = new Intent(BroadcastActions.withPrefix("broadcasting.SERVICE_SESSION_ID"));
                    sessionIntent.putExtra("KEY_SERVICE_SESSION_ID", audioSessionId);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(sessionIntent);
                }
            } else if (command.equals("GET_POSITION")) {
                PlayerState currentState = state;
                if (currentState == playing || currentState == paused) {
                    StateBroadcaster.broadcastPosition(this, PlaybackService.mediaPlayer.getCurrentPosition());
                }
            } else {
                String action;
                if (command.equals("SET_SHUFFLE")) {
                    resumeOnReady = intent.getBooleanExtra("KEY_SHUFFLE", false);
                    // SET_SHUFFLE and SET_CONTINUOUS end through the shared INVALIDATE_WIDGET
                    // broadcast at the bottom rather than returning early.
                    action = "broadcasting.INVALIDATE_WIDGET";
                } else if (!command.equals("SET_CONTINUOUS")) {
                    if (command.equals("PLAYLIST_UPDATED")) {
                        playFirstQueued();
                        return;
                    }
                    if (command.equals("CHOOSE_TRACK")) {
                        int orderId = intent.getIntExtra("KEY_TRACK_ORDER_ID", -1);
                        long musicId = intent.getLongExtra("KEY_TRACK_MUSIC_ID", -1L);
                        // Missing extras give -1 for both ids. currentTrack is replaced by
                        // whatever sits at the order slot, even null, but playTrack runs only when
                        // that item's id equals the music id: order id 4 with music id 120 plays
                        // only if slot 4 still holds track 120.
                        MediaItem track = VuFactory.itemAt(orderId);
                        PlaybackService.currentTrack = track;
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
                        resumePlayback();
                        return;
                    }
                    if (command.equals("TOGGLE_PLAYBACK")) {
                        restoreLastTrack();
                        PlayerState currentState = state;
                        // The state is read after restoreLastTrack has run; Paused, Stopped and
                        // NotAssigned resume, and every other state, Playing included, gets a
                        // non-silent pause.
                        if (currentState != paused && currentState != PlayerState.Stopped && currentState != PlayerState.NotAssigned) {
                            pausePlayback(false);
                            return;
                        }
                        resumePlayback();
                        return;
                    }
                    if (command.equals("PAUSE")) {
                        pausePlayback(false);
                        return;
                    }
                    if (command.equals("PAUSE_SILENT")) {
                        pausePlayback(true);
                        return;
                    }
                    if (command.equals("STOP")) {
                        stopPlayback(true);
                        return;
                    }
                    if (command.equals("PREV")) {
                        restartOrPrevious();
                        return;
                    }
                    if (command.equals("NEXT")) {
                        skipToNext();
                        return;
                    }
                    if (command.equals("SET_VOLUME")) {
                        // The volume is stored even when it cannot be applied now; it reaches the
                        // player only when audioFocusState is 3 and a player exists. Without the
                        // extra it is 1.0; 0.4 sets both channels to 0.4.
                        float newVolume = intent.getFloatExtra("KEY_VOLUME", 1.0F);
                        volume = newVolume;
                        if (audioFocusState == 3) {
                            MediaPlayer mediaPlayer = PlaybackService.mediaPlayer;
                            if (mediaPlayer != null) {
                                mediaPlayer.setVolume(newVolume, newVolume);
                                return;
                            }
                        }
                        return;
                    }
                    if (command.equals("SET_VOLUME_MUTE")) {
                        setDucking(intent.getBooleanExtra("KEY_VOLUME_MUTE", false));
                        return;
                    }
                    if (command.equals("PAUSE_BECOMING_NOISY")) {
                        pauseIfPlaying();
                        return;
                    }
                    if (command.equals("HEADSET_PLUGGED")) {
                        // A plugged headset resumes playback only from Paused; any other state is
                        // left alone.
                        if (state != paused) {
                            return;
                        }
                        resumePlayback();
                        return;
                    }
                    // EXIT is not handled inside this block; it drops through to stopPlayback and
                    // the FORCE_EXIT broadcast below.
                    if (!command.equals("EXIT")) {
                        if (command.equals("RESEND_NOTIFICATION")) {
                            NotificationUpdater notification = this.notifier;
                            // Nothing is re-sent without a notifier or without a current track.
                            if (notification != null && PlaybackService.currentTrack != null) {
                                notification.update(this, getPlaybackSnapshot());
                            }
                            return;
                        }
                        // Only REQUEST_AUDIO_FOCUS gets past this, and only while Playing with
                        // audioFocusState other than 3; it then runs a silent pause followed by
                        // resumePlayback. Every other remaining command returns here.
                        if (!command.equals("REQUEST_AUDIO_FOCUS") || state != playing || audioFocusState == 3) {
                            return;
                        }
                        pausePlayback(true);
                        resumePlayback();
                        return;
                    }
                    stopPlayback(true);
                    action = "broadcasting.FORCE_EXIT";
                } else {
                    intent.getBooleanExtra("KEY_CONTINUOUS", true);
                    action = "broadcasting.INVALIDATE_WIDGET";
                }
                // Reached only by SET_SHUFFLE, SET_CONTINUOUS and EXIT.
                StateBroadcaster.broadcastAction(this, action);
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            NotificationUpdater notification = this.notifier;
            // Snapshot with no track and position 0, used only when the notifier has not started
            // yet.
            PlaybackInfo info = new PlaybackInfo(mediaSession, state, null, 0L);
            if (!notification.started) {
                notification.update(this, info);
            }
            // A null intent, a null action or a keep-alive action gets only the notification step.
            if (intent != null && intent.getAction() != null
                    && !intent.getAction().equals(BroadcastActions.withPrefix("KEEP_ALIVE"))) {
                handleIntent(intent);
            }
        } catch (Exception e) {
            // Any failure here, a null notifier included, is logged instead of reaching the
            // system.
            ErrorLogger.log(e);
        }
        // 2 is Service.START_NOT_STICKY: after the process is killed the system does not restart
        // the service with a null intent.
        return 2;
    }

    public final void dispatch(Intent intent) {
        executeCommand(intent, BroadcastActions.stripPrefix(intent.getAction()));
    }

    @Override
    public final void onQueueChanged() {
        // The size is read once before draining, so intents that handleIntent puts back because
        // the player is still not ready wait at the tail for a later call instead of looping; with
        // three queued, exactly three are polled.
        int size = intentQueue.size();
        for (int index = 0; index < size; index++) {
            handleIntent(intentQueue.pollFirst());
        }
    }
}

/*
 * Extends the inherited playback service with a Rewinding state. A REWIND command pauses normal
 * playback and, if the preference allows, plays a bundled sound effect on a separate static
 * MediaPlayer at half the service volume, then sets the state to Rewinding. Pause, skip, previous,
 * resume, play-queued and prepare callbacks first leave Rewinding, pausing the effect and
 * restoring or remapping the prior state, before handing control to the base class. Audio session
 * events are forwarded to the app settings and cache manager, with exceptions logged instead of
 * thrown.
 */
package com.syterel.compactcassetteplayer.MediaPlayer;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;

import logging.ErrorLogger;

import app.player.PlayerState;

import app.playback.WifiLockPlaybackService;

import app.prefs2.AppState;

public class MediaPlayerService extends WifiLockPlaybackService {

    @Override
    public final String getServiceName() {
        return App.instance.getResources().getString(R.string.app_name);
    }

    // Separate media player for the rewinding sound fx.
    public static MediaPlayer rewindPlayer;

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPlaybackStarted() {
    }

    @Override
    public final void onAudioSessionOpened(int sessionId) {
        // Both calls share one try block, so if saving the session throws, attachSession is
        // skipped and only the exception is logged.
        try {
            App.instance.settings.saveAudioSession(sessionId);
            App.instance.cacheManager.attachSession(sessionId);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onPlayerReleased() {
        try {
            App.instance.settings.release();
            App.instance.cacheManager.release();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void pausePlayback(boolean requestFocus) {
        // Leaving Rewinding maps the state back: Paused if the rewind started from Paused,
        // otherwise Stopped; the base pause still runs afterwards.
        if (state == PlayerState.Rewinding) {
            if (rewindPlayer != null) {
                rewindPlayer.pause();
            }

            if (previousState == PlayerState.Paused) {
                setState(PlayerState.Paused);
            } else {
                setState(PlayerState.Stopped);
            }
        }

        super.pausePlayback(requestFocus);
    }

    @Override
    public final void seekTo(int progress) {
        // Tells the base seek logic whether the seek happens during a rewind.
        boolean isRewinding = state == PlayerState.Rewinding;
        seekInternal(progress, isRewinding);
    }

    @Override
    public final void executeCommand(Intent intent, String command) {
        if (command != null) {
            if (command.equals("REWIND")) {
                // A repeated REWIND while already rewinding ends the current one first, so the
                // effect restarts instead of stacking.
                if (state == PlayerState.Playing ||
                        state == PlayerState.Rewinding) {
                    pausePlayback(false);
                }

                // The preference is read only once and cached in AppState; it defaults to true
                // when unset.
                if (!AppState.rewindSoundFxLoaded) {
                    AppState.rewindSoundFx =
                            AppState.preferences.getBoolean("RewindSoundFX", true);
                    AppState.rewindSoundFxLoaded = true;
                }

                if (AppState.rewindSoundFx) {
                    stopCurrentPlayback();

                    // Load sound from assets.
                    if (rewindPlayer == null) {
                        rewindPlayer = new MediaPlayer();
                        rewindPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                        try {
                            AssetFileDescriptor afd =
                                    getAssets().openFd("sounds/rewind_sound_fx_low.mp3");
                            // The asset descriptor covers a region of the package file, so the
                            // start offset and length select just this asset; the descriptor can
                            // be closed once the data source is set.
                            rewindPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            rewindPlayer.prepare();
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    } else {
                        // On later rewinds the prepared player is reused and moved back to the
                        // start instead of being reloaded.
                        rewindPlayer.seekTo(0);
                    }

                    // The effect plays at half the service volume on both channels, e.g. a volume
                    // of 0.8 gives 0.4.
                    rewindPlayer.setVolume(volume * 0.5f, volume * 0.5f);
                    rewindPlayer.start();
                }

                // Set even when the effect is disabled, so rewinding still runs silently as a
                // state.
                setState(PlayerState.Rewinding);
            } else {
                super.executeCommand(intent, command);
            }
        }
    }

    @Override
    public final void playFirstQueued() {
        try {
            if (state == PlayerState.Rewinding) {
                if (rewindPlayer != null) {
                    rewindPlayer.pause();
                }

                // Restores the pre-rewind state directly, without setState.
                state = previousState;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.playFirstQueued();
    }

    @Override
    public final void skipToNext() {
        if (state == PlayerState.Rewinding) {
            pausePlayback(false);
        }
        super.skipToNext();
    }

    @Override
    public final void restartOrPrevious() {
        if (state == PlayerState.Rewinding) {
            pausePlayback(false);
        }
        super.restartOrPrevious();
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        try {
            if (state == PlayerState.Rewinding) {
                // If a track finishes preparing during a rewind, the rewind is ended before the
                // base class handles the prepared player.
                pausePlayback(false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onPrepared(mediaPlayer);
    }

    @Override
    public final void pauseIfPlaying() {
        if (state == PlayerState.Playing ||
                state == PlayerState.Waiting ||
                state == PlayerState.Rewinding) {
            pausePlayback(false);
        }
    }

    @Override
    public final void stopPlayback(boolean stopPlayer) {
        // The argument is ignored; the player is always stopped.
        super.stopPlayback(true);
    }

    @Override
    public final void resumePlayback() {
        if (state == PlayerState.Rewinding) {
            if (rewindPlayer != null) {
                rewindPlayer.pause();
            }
            // As in playFirstQueued, the state from before the rewind comes back before the base
            // resume runs.
            state = previousState;
        }
        super.resumePlayback();
    }
}

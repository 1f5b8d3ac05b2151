/*
 * Handles a track that failed to play: it tells the user which item failed, then resets the shared
 * player, sets the given next state and skips to the next track.
 */
package app.playback;

import android.widget.Toast;

import com.syterel.compactcassette.R;

import logging.ErrorLogger;
import app.model.MediaItem;
import app.player.PlayerState;

public abstract class ErrorHandlingPlaybackService extends CommandPlaybackService {
    @Override
    public final void onTrackFailed(MediaItem track, PlayerState nextState) {
        if (track != null) {
            try {
                // Items whose sourceKind is 1 are named by their string form, all others by their
                // uri.
                String message = String.format(getApplicationContext().getString(R.string.unable_to_play_media_file),
                        track.sourceKind == 1 ? track.toString() : track.uri);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Failing to show the message must not stop skipping to the next track
            }
        }
        try {
            PlaybackService.mediaPlayer.reset();
            state = nextState;
            skipToNext();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

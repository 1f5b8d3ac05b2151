package app.tasks;

import app.model.MediaItem;
import app.playback.PlaybackService;
import app.player.PlayerState;
import logging.ErrorLogger;

/**
 * Posted by the playback service after a player event; action 1 is "the track has played to its
 * end".
 */
public final class CompletionRunnable implements Runnable {
    public final int action;
    public final PlaybackService service;

    public CompletionRunnable(int action, PlaybackService service) {
        this.action = action;
        this.service = service;
    }

    @Override
    public void run() {
        try {
            // Only action 1 does anything; any other value is ignored.
            switch (action) {
                case 1:
                    onTrackCompleted();
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * A track flagged "play twice" plays once more (prepareCount counts the repeats since it was
     * prepared); otherwise the next playable track follows. At the end of the playlist without
     * continuous play the finished track stays loaded, paused at its end, so that PLAY starts it
     * over.
     */
    public final void onTrackCompleted() {
        MediaItem finished = PlaybackService.currentTrack;
        // The service was stopped in the meantime.
        if (finished == null) return;
        // prepareCount 0 means no repeat yet; setting it to 1 makes the next completion move on
        // instead of looping.
        if (service.state == PlayerState.Playing && finished.playTwice && service.prepareCount == 0) {
            service.prepareCount = 1;
            service.seekTo(0);
            service.startPlayback();
            return;
        }
        service.skipToNext();
        // A null current track after skipping means there was no next track; the finished one is
        // put back so it stays loaded.
        if (PlaybackService.currentTrack == null) {
            PlaybackService.currentTrack = finished;
            service.pausePlayback(false);
        }
    }
}

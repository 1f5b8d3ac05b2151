package app.media;

import android.media.session.MediaSession;

import app.model.MediaItem;
import app.player.PlayerState;

/**
 * What the notification shows of the service: its media session, the player state, the current
 * track (null when none is loaded) and the position in it in milliseconds.
 */
public final class PlaybackInfo {
    /**
     * The fields are final, so each change of state needs a new instance.
     */
    public final MediaSession session;
    public final PlayerState state;
    public final MediaItem track;
    public final long position;

    public PlaybackInfo(MediaSession session, PlayerState state, MediaItem track, long position) {
        this.session = session;
        this.state = state;
        this.track = track;
        this.position = position;
    }
}

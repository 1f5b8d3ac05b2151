package app.media;

import android.media.MediaPlayer;

/**
 * The playback service's player.
 */
public class MediaPlayerWrapper extends MediaPlayer {
}

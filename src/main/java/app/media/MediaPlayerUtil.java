package app.media;

import android.media.AudioManager;

public final class MediaPlayerUtil {
    /**
     * Sets a player that has just been created or reset up for music, before its data source is
     * set: it plays on the music stream, the one whose audio focus the service requests.
     */
    public static void reset(MediaPlayerWrapper player) {
        // MediaPlayer takes the stream type only before it is prepared, so this must run before
        // setDataSource and prepare.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
}

/*
 * Holds a track id, a count and a position; the constructor overwrites the -1 defaults.
 */
package app.util;

public final class PlaybackMark {
    public long position = -1;
    public int trackId = -1;
    public int count;

    public PlaybackMark(int trackId, int count, long position) {
        this.position = position;
        this.trackId = trackId;
        this.count = count;
    }
}

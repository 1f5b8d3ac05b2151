package app.media;

import java.util.LinkedList;

/**
 * Ids of the tracks played in shuffle mode, oldest first.
 */
public final class TrackHistory extends LinkedList<Long> {
}

/*
 * Orders media sources by ascending id, e.g. ids 7, 2, 5 sort to 2, 5, 7.
 */
package artwork;

import java.util.Comparator;

public final class MediaSourceIdComparator implements Comparator<MediaSource> {
    @Override
    public final int compare(MediaSource l, MediaSource r) {
        return Integer.valueOf(l.id).compareTo(r.id);
    }
}

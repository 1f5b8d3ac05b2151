package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

/**
 * Raw Comparator: anything but a MediaItem fails the cast with a ClassCastException.
 */
public final class ByAlbumComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Ordering is album, then the order in the album when albums compare equal.
		String  album1 = ((MediaItem)item1).album;
		String  album2 = ((MediaItem)item2).album;

		int result = SortHelper.compareTitles(album1, album2);

		// Equal albumOrder too yields 0, so a stable sort keeps input order.
		if(result == 0) {

			int order1 = ((MediaItem)item1).albumOrder;
			int order2 = ((MediaItem)item2).albumOrder;

			result = SortHelper.compareInts(order1, order2);
		}

		return result;

	}
}

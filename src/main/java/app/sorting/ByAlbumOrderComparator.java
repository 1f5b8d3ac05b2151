package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

/**
 * Raw Comparator over MediaItem; items of different albums with equal albumOrder compare equal,
 * and a stable sort keeps their order.
 */
public final class ByAlbumOrderComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Orders only by the order in the album; equal orders compare as equal.
		int order1 = ((MediaItem)item1).albumOrder;
		int order2 = ((MediaItem)item2).albumOrder;

		return SortHelper.compareInts(order1, order2);
	} 
}

package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

/**
 * Raw Comparator: each element must be a MediaItem or the cast throws.
 */
public final class ByYearComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Ordering is year, then album, then the order in the album, each breaking the previous tie.
		int year1 = ((MediaItem)item1).year;
		int year2 = ((MediaItem)item2).year;

		// Numeric, so 1999 sorts before 2005; ties fall to the album title, then albumOrder.
		int result = SortHelper.compareInts(year1, year2);

		if(result == 0) {

			String  album1 = ((MediaItem)item1).album;
			String  album2 = ((MediaItem)item2).album;

			result = SortHelper.compareTitles(album1, album2);

			if(result == 0) {

				int order1 = ((MediaItem)item1).albumOrder;
				int order2 = ((MediaItem)item2).albumOrder;

				result = SortHelper.compareInts(order1, order2);
			}
		}

		return result;

	}

}

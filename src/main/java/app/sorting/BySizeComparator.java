package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

public final class BySizeComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Ordering is rating, then album, then year, each breaking the previous tie.
		int rating1 = ((MediaItem)item1).year;
		int rating2 = ((MediaItem)item2).year;

		int result = SortHelper.compareInts(rating1, rating2);

		if(result == 0) {

			String  album1 = ((MediaItem)item1).album;
			String  album2 = ((MediaItem)item2).album;

			result = SortHelper.compareTitles(album1, album2);

			if(result == 0) {

				int year1 = ((MediaItem)item1).albumOrder;
				int year2 = ((MediaItem)item2).albumOrder;

				result = SortHelper.compareInts(year1, year2);
			}
		}

		return result;

	}

}

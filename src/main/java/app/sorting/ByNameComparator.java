package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

public final class ByNameComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Ordering is album, then year when albums compare equal.
		String  album1 = ((MediaItem)item1).album;
		String  album2 = ((MediaItem)item2).album;

		int result = SortHelper.compareTitles(album1, album2);

		if(result == 0) {

			int year1 = ((MediaItem)item1).albumOrder;
			int year2 = ((MediaItem)item2).albumOrder;

			result = SortHelper.compareInts(year1, year2);
		}

		return result;

	}
}

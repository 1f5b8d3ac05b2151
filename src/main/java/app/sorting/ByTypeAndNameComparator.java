package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

public final class ByTypeAndNameComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Ordering is title, then album, then year; each key is consulted only on a tie.
		String  title1 = ((MediaItem)item1).artist;
		String  title2 = ((MediaItem)item2).artist;

		int result = SortHelper.compareTitles(title1, title2);

		if(result == 0) {

			String  album1 = ((MediaItem)item1).album;
			String  album2 = ((MediaItem)item2).album;

			result = SortHelper.compareTitles(album1, album2);

			if (result == 0) {

				int year1 = ((MediaItem)item1).albumOrder;
				int year2 = ((MediaItem)item2).albumOrder;

				result = SortHelper.compareInts(year1, year2);
			}
		}

		return result;

	}

}

package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

public final class ByTypeAndSizeComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Ordering is title, then rating, then album, then year, each used only to break a tie in
		// the previous key.
		String  title1 = ((MediaItem)item1).artist;
		String  title2 = ((MediaItem)item2).artist;

		int result = SortHelper.compareTitles(title1, title2);

		if(result == 0) {

			int rating1 = ((MediaItem)item1).year;
			int rating2 = ((MediaItem)item2).year;

			result = SortHelper.compareInts(rating1, rating2);

			if (result == 0) {

				String  album1 = ((MediaItem)item1).album;
				String  album2 = ((MediaItem)item2).album;

				result = SortHelper.compareTitles(album1, album2);

				if(result == 0) {

					int year1 = ((MediaItem)item1).albumOrder;
					int year2 = ((MediaItem)item2).albumOrder;

					result = SortHelper.compareInts(year1, year2);
				}
			}
		}

		return result;
	}
}

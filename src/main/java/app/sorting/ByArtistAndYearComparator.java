package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

/**
 * Raw Comparator: each element must be a MediaItem or the cast throws.
 */
public final class ByArtistAndYearComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Ordering is artist, then year, then album, then the order in the album, each used only to break a tie in
		// the previous key.
		String  artist1 = ((MediaItem)item1).artist;
		String  artist2 = ((MediaItem)item2).artist;

		int result = SortHelper.compareTitles(artist1, artist2);

		if(result == 0) {

			int year1 = ((MediaItem)item1).year;
			int year2 = ((MediaItem)item2).year;

			// Years compare as numbers: for one artist, a 1975 album sorts before a 1980 one
			// whatever their titles.
			result = SortHelper.compareInts(year1, year2);

			if (result == 0) {

				String  album1 = ((MediaItem)item1).album;
				String  album2 = ((MediaItem)item2).album;

				result = SortHelper.compareTitles(album1, album2);

				if(result == 0) {

					int order1 = ((MediaItem)item1).albumOrder;
					int order2 = ((MediaItem)item2).albumOrder;

					// Still 0 here means the items tie on all four keys.
					result = SortHelper.compareInts(order1, order2);
				}
			}
		}

		return result;
	}
}

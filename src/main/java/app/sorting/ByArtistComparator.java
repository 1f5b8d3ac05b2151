package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

/**
 * Raw Comparator: each element must be a MediaItem or the cast throws.
 */
public final class ByArtistComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Ordering is artist, then album, then the order in the album; each key is consulted only on a tie.
		String  artist1 = ((MediaItem)item1).artist;
		String  artist2 = ((MediaItem)item2).artist;

		int result = SortHelper.compareTitles(artist1, artist2);

		if(result == 0) {

			String  album1 = ((MediaItem)item1).album;
			String  album2 = ((MediaItem)item2).album;

			// Within one artist, albums order by title, and the tracks of one album by albumOrder.
			result = SortHelper.compareTitles(album1, album2);

			if (result == 0) {

				int order1 = ((MediaItem)item1).albumOrder;
				int order2 = ((MediaItem)item2).albumOrder;

				result = SortHelper.compareInts(order1, order2);
			}
		}

		return result;

	}

}

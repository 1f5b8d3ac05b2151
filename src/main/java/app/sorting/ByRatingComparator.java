package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

public final class ByRatingComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Orders only by artist; items with equal artists compare as equal.
		String  artist1 = ((MediaItem)item1).title;
		String  artist2 = ((MediaItem)item2).title;

		return SortHelper.compareTitles(artist1, artist2);
	} 
}

package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

public final class ByTitleComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Orders only by title; items with equal titles compare as equal.
		String  title1 = ((MediaItem)item1).title;
		String  title2 = ((MediaItem)item2).title;

		return SortHelper.compareTitles(title1, title2);
	} 
}

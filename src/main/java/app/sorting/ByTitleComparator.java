package app.sorting;

import app.core.SortHelper;
import app.model.MediaItem;

import java.util.Comparator;

public final class ByTitleComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		// Orders only by year; equal years compare as equal.
		int year1 = ((MediaItem)item1).albumOrder;
		int year2 = ((MediaItem)item2).albumOrder;

		return SortHelper.compareInts(year1, year2);
	} 
}

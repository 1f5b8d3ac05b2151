/*
 * Orders MediaItem objects by ascending id, using comparisons instead of subtraction.
 */
package app.sorting;

import app.model.MediaItem;

import java.util.Comparator;

public final class ByDateComparator implements Comparator {

	@Override
	public final int compare(Object item1, Object item2) {

		long id1 = ((MediaItem)item1).id;
		long id2 = ((MediaItem)item2).id;

		return id1 < id2 ? -1 : id1 > id2 ? 1 : 0;

	} 
}

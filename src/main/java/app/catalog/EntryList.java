/*
 * Keeps the grid items whose type field equals a given value, in a new list.
 */
package app.catalog;

import app.grid.GridItem;

import java.util.ArrayList;

/*
 * List of grid items that can be filtered by item type.
 */

public final class EntryList extends ArrayList<GridItem> {
    public EntryList filterByType(int type) {
        EntryList result = new EntryList();
        for (GridItem e : this) {
            // Matches are added in their list order, each as a new GridItem built from the same
            // field values; when nothing matches, the result is an empty list.
            if (e.type == type)
                result.add(new GridItem(e.id,
                        e.title,
                        e.subtitle,
                        e.collection,
                        e.type,
                        e.iconRes));
        }
        return result;
    }
}

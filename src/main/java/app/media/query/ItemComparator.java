/*
 * Orders entries by name with case-sensitive String.compareTo; a null name throws
 * NullPointerException.
 */
package app.media.query;

import java.util.Comparator;

import app.model.FileEntry;

public final class ItemComparator implements Comparator<FileEntry>
{
    @Override
    public final int compare(FileEntry item1, FileEntry item2)
    {
        return item1.name.compareTo(item2.name);
    }
}

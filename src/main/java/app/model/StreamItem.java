/*
 * Holds one stream row: a library id, a title, an int type and a selection state, exposed through
 * the library, naming, toggle and artwork interfaces. position starts at -1 and is shared by getId
 * and setAlbumId, while getItemId returns id. clone copies every field, including type, into a new
 * item.
 */
package app.model;

import artwork.model.ArtworkRequest;
import artwork.model.LibraryItem;
import artwork.model.Named;
import artwork.model.Toggleable;

import playback.SourceType;

public final class StreamItem implements LibraryItem, Named,
        Toggleable, ArtworkRequest {
    public long id;
    public long position = -1L;

    public boolean selected;
    public SourceType sourceType = SourceType.Unknown;

    public String title;

    public int type;

    public StreamItem() {
    }

    /**
     * Sets only id, title and type; position stays -1 and the source stays Unknown until the
     * setters run.
     */
    public StreamItem(int value, long itemId, String name) {
        id = itemId;
        title = name;

        type = value;
    }

    @Override
    public StreamItem clone() {
        StreamItem item = new StreamItem();

        item.id = id;
        item.title = title;

        item.type = type;

        item.position = position;
        item.sourceType = sourceType;

        item.selected = selected;

        return item;
    }

    @Override
    public int getKind() {
        // Kind code 5 for stream items.
        return 5;
    }

    @Override
    public long getId() {
        return position;
    }

    @Override
    public long getItemId() {
        return id;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public SourceType getSource() {
        return sourceType;
    }

    @Override
    public boolean isEnabled() {
        return selected;
    }

    @Override
    public void setAlbumId(long value) {
        position = value;
    }

    @Override
    public void setEnabled(boolean value) {
        selected = value;
    }

    @Override
    public void setSource(SourceType value) {
        sourceType = value;
    }

    @Override
    public String toString() {
        return title;
    }
}

/*
 * Holds one artist row of the library as a plain mutable record that the library and artwork
 * interfaces read and write through getters and setters. The position field backs both getId and
 * setAlbumId, while id is the library id that getItemId returns. clone copies every field into a
 * new entry, so the copy can be changed without touching the original.
 */
package app.model;

import artwork.model.ArtworkRequest;
import artwork.model.LibraryItem;
import artwork.model.Named;
import artwork.model.Toggleable;

import playback.SourceType;

public final class ArtistEntry implements LibraryItem, Named, Toggleable,
        ArtworkRequest {
    public long id;
    /**
     * Stays -1 until setAlbumId stores a value; getId returns it as it is.
     */
    public long position = -1L;

    public String title;
    public int trackNumber;
    public int year;

    public SourceType sourceType = SourceType.Unknown;

    public boolean selected;

    @Override
    public ArtistEntry clone() {
        ArtistEntry entry = new ArtistEntry();

        entry.id = id;
        entry.title = title;

        entry.trackNumber = trackNumber;
        entry.year = year;

        entry.position = position;
        entry.sourceType = sourceType;

        entry.selected = selected;

        return entry;
    }

    @Override
    public int getKind() {
        // Kind code 1 tells artists apart from SongEntry (2), MediaItem (3) and StreamItem (5),
        // which each return their own fixed code.
        return 1;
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

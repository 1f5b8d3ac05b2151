/*
 * Holds one song row with title, artist, album and disc number, exposed to library and artwork
 * code through the LibraryItem, Named, Toggleable and ArtworkRequest interfaces. position starts
 * at -1 and backs both getId and setAlbumId, while id is the library id from getItemId. clone
 * copies every field into a new entry.
 */
package app.model;

import artwork.model.ArtworkRequest;
import artwork.model.LibraryItem;
import artwork.model.Named;
import artwork.model.Toggleable;

import playback.SourceType;

public final class SongEntry implements LibraryItem, Named, Toggleable,
        ArtworkRequest {
    public String album;
    public String artist;
    public int discNumber;
    public boolean selected;

    public long id;
    public long position = -1L;
    public SourceType sourceType = SourceType.Unknown;
    public String title;

    @Override
    public SongEntry clone() {
        SongEntry entry = new SongEntry();

        entry.id = id;
        entry.title = title;
        entry.artist = artist;
        entry.album = album;

        entry.position = position;
        entry.sourceType = sourceType;

        entry.discNumber = discNumber;
        entry.selected = selected;

        return entry;
    }

    @Override
    public String toString() {
        // Joins title and artist with no separator, so "Song" and "Band" give "SongBand"; a null
        // part prints as "null".
        return title + artist;
    }

    @Override
    public int getKind() {
        // Kind code 2 marks songs among the LibraryItem implementations here.
        return 2;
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
}

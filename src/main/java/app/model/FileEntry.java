/*
 * Holds one file row with name, artist, track number and a selection flag, exposed through the
 * naming, toggle and artwork interfaces. position starts at -1 and backs both getId and
 * setAlbumId. clone copies every field but is declared to return Object, so callers must cast the
 * copy.
 */
package app.model;

import artwork.model.ArtworkRequest;
import artwork.model.Named;
import artwork.model.Toggleable;

import playback.SourceType;

public final class FileEntry implements Named, Toggleable,
        ArtworkRequest {
    public String artist;

    public String name;
    public long position = -1L;
    public SourceType sourceType = SourceType.Unknown;

    public boolean selected;
    public int trackNumber;

    @Override
    public Object clone() {
        FileEntry entry = new FileEntry();

        entry.name = name;
        entry.artist = artist;

        entry.trackNumber = trackNumber;

        entry.position = position;
        entry.sourceType = sourceType;

        entry.selected = selected;

        return entry;
    }

    @Override
    public String toString() {
        // Concatenates with no separator, so name "A" and artist "B" give "AB"; a null field
        // prints as "null".
        return name + artist;
    }

    @Override
    public long getId() {
        return position;
    }

    @Override
    public String getName() {
        return name;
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

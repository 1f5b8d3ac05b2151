/*
 * Minimal artwork request holding an id, a source and a path. The no-argument constructor starts
 * with id -1 and an Unknown source, while the two-argument form marks the request as coming from
 * the media store. setAlbumId and getId both use the id field.
 */
package app.model;

import artwork.model.ArtworkRequest;

import playback.SourceType;

public final class PendingItem implements ArtworkRequest {
    public long id;
    public SourceType sourceType;
    public String path;

    public PendingItem() {
        id = -1L;
        sourceType = SourceType.Unknown;
    }

    public PendingItem(long objectId, String pathString) {
        id = objectId;
        sourceType = SourceType.MediaStore;

        path = pathString;
    }

    @Override
    public SourceType getSource() {
        return sourceType;
    }

    @Override
    public void setAlbumId(long value) {
        id = value;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setSource(SourceType value) {
        sourceType = value;
    }
}

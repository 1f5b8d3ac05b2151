/*
 * Builds a TrackRequest from the first catalog item, or returns null when the catalog is null or
 * empty.
 */
package tracks;

import request.TrackRequest;

import app.catalog.CassetteCatalog;

import app.model.MediaItem;

import artwork.model.ArtworkRequest;

public final class TrackRequestFactory {
    public static TrackRequest create(CassetteCatalog cassetteCatalog, ArtworkRequest artworkRequest) {
        TrackRequest trackRequest = null;
        if (cassetteCatalog != null && cassetteCatalog.size() > 0) {
            MediaItem mediaItem = (MediaItem) cassetteCatalog.get(0);
            // Sets the album id on the passed artworkRequest itself, which must be non-null here.
            artworkRequest.setAlbumId(mediaItem.albumId);
            trackRequest = new TrackRequest(artworkRequest, 3, mediaItem);
        }
        return trackRequest;
    }
}

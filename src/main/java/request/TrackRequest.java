package request;

import app.model.MediaItem;

import artwork.model.ArtworkRequest;

/**
 * An artwork request with the track whose file holds the embedded artwork for it.
 */
public final class TrackRequest {
    public final ArtworkRequest request;
    public final int kind;
    public final MediaItem item;

    /**
     * item is the track whose file is read for embedded artwork; kind is stored as given.
     */
    public TrackRequest(ArtworkRequest request, int kind, MediaItem item) {
        this.request = request;
        this.kind = kind;
        this.item = item;
    }
}

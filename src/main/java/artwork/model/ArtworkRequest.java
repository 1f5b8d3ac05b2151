/*
 * What ArtworkLoader reads and updates on a request: id, source, album id.
 */
package artwork.model;

import playback.SourceType;

public interface ArtworkRequest {

    SourceType getSource();
    long getId();

    void setAlbumId(long value);
    void setSource(SourceType value);
}

/*
 * Declares a single argumentless invalidate callback with no result value.
 */
package artwork.model;

public interface ArtistRequest {

    void invalidate();
}

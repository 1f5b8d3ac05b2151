/*
 * Exposes an integer kind and a long id for library entries.
 */
package artwork.model;

public interface LibraryItem {

    int getKind();
    long getItemId();
}

/*
 * Declares one dispose method that takes nothing and returns nothing.
 */
package artwork.model;

public interface Disposable {

    void dispose();
}

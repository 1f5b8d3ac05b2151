/*
 * Exposes a single name string to callers through its getName method.
 */
package artwork.model;

public interface Named {

    String getName();
}

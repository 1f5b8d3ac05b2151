/*
 * Pairs a setter for an enabled flag with its matching getter.
 */
package artwork.model;

public interface Toggleable {

    void setEnabled(boolean value);

    boolean isEnabled();
}

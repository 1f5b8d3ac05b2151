/*
 * Mutable base holding a count and an int kind, which the second constructor sets directly.
 */
package app.model;

public class BaseItem {
    public int count;
    public int kind;

    public BaseItem() {
    }

    public BaseItem(int value) {
        kind = value;
    }
}

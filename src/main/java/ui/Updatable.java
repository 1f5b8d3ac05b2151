/*
 * Declares one callback, update(), that takes no arguments and returns nothing.
 */
package ui;

public interface Updatable {
    void update();
}

/*
 * Declares two update modes, Automatic and Manual.
 */
package app.model2;

public enum UpdateMode {
    Automatic,
    Manual
}

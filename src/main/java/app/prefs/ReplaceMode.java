package app.prefs;

/**
 * Three replace policies: never, at random, or in list order.
 */
public enum ReplaceMode {
    NeverReplace,
    Randomly,
    InListOrder
}

package app.selection;

/**
 * Told that a choice made in a dialog opened for it (the theme dialog) was applied.
 */
public interface SelectionListener {
}

package ui;

/**
 * Owner of a music bar, set on the bar with setPositionChangeListener.
 */
public interface PositionChangeListener {
}

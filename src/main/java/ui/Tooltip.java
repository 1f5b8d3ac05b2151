package ui;

/**
 * A hint balloon shown beside a view.
 */
public interface Tooltip {
}

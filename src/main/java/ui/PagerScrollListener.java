package ui;

/**
 * Host of the main pager.
 */
public interface PagerScrollListener {
    /**
     * Returns the position of the page the main pager shows now.
     */
    int getCurrentPage();
}

package ui;

/**
 * Told the position of each page that the main pager adapter creates.
 */
public interface PageSelectionListener {
    /**
     * Called with each page's position as the main pager adapter creates it.
     */
    void onPageSelected(int position);
}

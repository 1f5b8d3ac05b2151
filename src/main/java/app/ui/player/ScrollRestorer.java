package app.ui.player;

/**
 * Scrolls the page's scroll view to a saved vertical offset. Posted to the scroll view
 * when the page restores its instance state.
 */
public final class ScrollRestorer implements Runnable {
    public final TapeListPage page;
    public final int scrollY;

    public ScrollRestorer(TapeListPage page, int scrollY) {
        this.page = page;
        this.scrollY = scrollY;
    }

    @Override
    public final void run() {
        // Horizontal offset is always reset to 0; only the saved vertical position is restored.
        page.scrollView.scrollTo(0, scrollY);
    }
}

package app.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Switches the main pager to a page: 1 is the player, 0 and 2 the side pages.
 */
public final class PageSwitcher {
    public final ViewPager pager;

    public PageSwitcher(ViewPager pager) {
        this.pager = pager;
    }

    public void switchTo(int page) {
        // ViewPager clamps page to the adapter's range, and animates the move once laid out.
        pager.setCurrentItem(page);
    }
}

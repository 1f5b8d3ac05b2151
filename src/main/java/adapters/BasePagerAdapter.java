package adapters;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import tabs.TabItem;

/**
 * Fragment pager whose pages have tab headers for the sliding tab strips.
 */
public abstract class BasePagerAdapter extends FragmentPagerAdapter {

    public BasePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * One header for each page, in page order, so each tab lines up with its page.
     */
    public abstract TabItem[] getHeaders();
}

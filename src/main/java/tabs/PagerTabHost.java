package tabs;

import artwork.model.Disposable;

/**
 * Tab strip host bound to a view pager that reports page changes to a listener.
 */
public interface PagerTabHost extends Disposable {

	public void setOnPageChangeListener(r1.b_2.h_2 listener);

	void setViewPager(r1.b_2 viewPager);
}

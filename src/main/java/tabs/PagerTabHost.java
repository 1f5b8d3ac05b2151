/*
 * Contract for a disposable tab host that binds to a ViewPager and accepts a page-change listener.
 */
package tabs;

import artwork.model.Disposable;

public interface PagerTabHost extends Disposable {

	public void setOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener);

	void setViewPager(androidx.viewpager.widget.ViewPager viewPager);
}

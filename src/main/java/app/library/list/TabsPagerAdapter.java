/*
 * Base for tabbed pagers whose tab list is filled by subclasses in initFragments. It holds the
 * context weakly, counts pages from items and returns them as headers. It also records each
 * fragment the pager instantiates by position, so getFragmentAt can reach the live one.
 */
package app.library.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import tabs.TabItem;
import adapters.BasePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class TabsPagerAdapter extends BasePagerAdapter {

    public final WeakReference<Context> contextRef;

    public final ArrayList<TabItem> items = new ArrayList<TabItem>();

    public final SparseArray<Fragment> activeFragments = new SparseArray<Fragment>();

    public TabsPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);

        this.contextRef = new WeakReference<Context>(context);

        // Called from the constructor, so a subclass's own field initializers and constructor body
        // have not run yet. items already exists, because this class's initializers run first.
        initFragments();
    }

    @Override
    public final int getCount() {

        return items.size();
    }

    // Save active fragments

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        activeFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry before delegating means getFragmentAt returns null for destroyed
        // pages.
        activeFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public abstract void initFragments();

    public final Fragment getFragmentAt(int position) {

        return activeFragments.get(position);
    }

    @Override
    public final TabItem[] getHeaders() {
        return items.toArray(new TabItem[items.size()]);
    }
}

package app.pager;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import callbacks.CallbackList;
import ui.PageSelectionListener;

/**
 * Adapter base of the main pager. Pages are fragments kept by the fragment manager under the
 * pager's id, and a new adapter on the same pager (full-screen switch, recreation) would reuse
 * them; attach and detach remove them so the pages are built anew.
 */
public abstract class PagerManager extends FragmentPagerAdapter {
    /**
     * Holds no state, so one shared instance serves every pager.
     */
    public static final Attachments instance = new Attachments();

    public final FragmentManager fragmentManager;
    public final CallbackList<PageSelectionListener> listenerRegistry = new CallbackList<>();

    public PagerManager(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public abstract int getPageCount();

    public abstract Fragment createFragment(int position);

    @Override
    public final int getCount() {
        return getPageCount();
    }

    @Override
    public final Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is stored under the page's tag, so
        // leftover pages would be reused instead of built anew.
        return createFragment(position);
    }

    /** The pagers' page fragments are kept under tags that start with this prefix. */
    public static void removePages(FragmentManager fm, ViewPager pager) {
        // A destroyed manager cannot begin a transaction, so nothing is removed then.
        if (fm == null || pager == null || fm.isDestroyed()) return;
        // The tag FragmentPagerAdapter gives a page is prefix plus item id, which by default is
        // the position: pager id 42 gives "android:switcher:42:0" for page 0.
        String prefix = "android:switcher:" + pager.getId() + ":";
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment page : fm.getFragments()) {
            if (page.getTag() != null && page.getTag().startsWith(prefix)) {
                transaction.remove(page);
            }
        }
        // Runs at once, so the pages are gone before the next adapter instantiates items; state
        // loss is allowed because this may run after state was saved.
        transaction.commitNowAllowingStateLoss();
    }

    public static final class Attachments {
        /** Before the pager gets an adapter: pages left under its id from an earlier adapter go. */
        public void attach(ViewPager pager) {
            Context context = pager.getContext();
            // Theme and other wrappers sit around the activity, so the walk unwraps until it
            // reaches it; a plain base context ends the walk.
            while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // A context without a FragmentActivity leaves the pages in place.
            if (context instanceof FragmentActivity) {
                removePages(((FragmentActivity) context).getSupportFragmentManager(), pager);
            }
        }

        /** Before the pager's adapter is dropped: the adapter's pages go with it. */
        public void detach(ViewPager pager) {
            PagerAdapter adapter = pager == null ? null : pager.getAdapter();
            if (adapter instanceof PagerManager) {
                // The adapter's own manager is the one that holds its pages.
                removePages(((PagerManager) adapter).fragmentManager, pager);
            }
        }
    }
}

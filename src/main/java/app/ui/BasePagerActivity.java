/*
 * Hosts a swipe pager whose pages come from ModePagerAdapter, starting on page 1 and treating it
 * as the hub: back from page 0 or 2 returns to page 1, while back from page 1 uses the default
 * activity handling. setupPager runs from onCreate and links the pager to the adapter, to
 * PagerManager and to this activity as its listener. onDestroy detaches the pager from
 * PagerManager and clears both references. Each pause stores the current page in PlaybackPrefs
 * under "Page", and every lifecycle step hands exceptions to ErrorLogger.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;

import logging.ErrorLogger;
import app.pager.DepthPageTransformer;
import app.pager.PageSwitcher;
import app.pager.PagerManager;
import app.player3.PlayerCallbacks;
import app.settings2.PlaybackPrefs;
import app.tabs.ModePagerAdapter;
import views.pager.SwipeViewPager;
import views.pager.SwipeViewPager.OnSwipeOutListener;
import ui.FeedbackController;
import ui.LevelMeter;
import ui.PagerScrollListener;

public abstract class BasePagerActivity extends PurchaseActivity
        implements PagerScrollListener, FeedbackController, androidx.viewpager.widget.ViewPager.OnPageChangeListener, OnSwipeOutListener {
    /**
     * setupPager sets these and onDestroy clears them; onSwipeOut, notifyTouch and onBackPressed
     * check pager for null, and onPause relies on its try block instead.
     */
    public SwipeViewPager  pager;
    public ModePagerAdapter pagerAdapter;
    public PageSwitcher     pageSwitcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try { setupPager(); } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (pagerAdapter != null) {
                // The pager is detached here, before its reference is cleared further down.
                PagerManager.instance.detach(pager);
                pagerAdapter = null;
            }
            if (pager != null) { pager.setAdapter(null); pager = null; }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // If setupPager failed, pager is null here and the exception is logged instead of
            // thrown, so no page is saved.
            int     page   = pager.getCurrentItem();
            SharedPreferences.Editor edit = PlaybackPrefs.prefs.edit();
            edit.putInt("Page", page);
            edit.apply();
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    @Override
    public final int getCurrentPage() { return pager.getCurrentItem(); }

    @Override public final void  onPageScrolled(int pos, float off, int dist) { }
    @Override public final void  onPageScrollStateChanged(int state)      { }

    @Override
    public final void onPageSelected(int page) {
        try {
            LevelMeter c = Screens.find(PlayerCallbacks.class);
            if (c != null) {
                // Page 1 (the player) unfreezes the level meter and every other page freezes it, so
                // it stays frozen while the pager is not on page 1.
                if (page == 1) c.resume();
                else            c.freeze();
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }

    /**
     * Asking the pager not to intercept leaves the rest of the touch gesture with its child views.
     */
    @Override public final void onSwipeOut() {
        if (pager != null) pager.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * A touch on a player control: the pager must not take the gesture as a page swipe.
     */
    @Override public final void notifyTouch() {
        if (pager != null) pager.requestDisallowInterceptTouchEvent(true);
    }

    public final void setupPager() {
        // If R.id.pager is missing, this throws, and onCreate logs it so the activity carries on
        // without a pager.
        pager = findViewById(R.id.pager);
        pager.setDetectingPage(1);
        pager.setOnSwipeOutListener(this);
        pagerAdapter = new ModePagerAdapter(getSupportFragmentManager());
        // The pager is attached before the adapter is set, and onDestroy detaches it only while
        // pagerAdapter is non-null.
        PagerManager.instance.attach(pager);
        // The pager records the order in which the adapter creates its pages.
        pagerAdapter.listenerRegistry.add(pager);
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, new DepthPageTransformer());
        pager.setOnPageChangeListener(this);
        // Two pages on each side of the current one stay created, so from page 1 both of its
        // neighbours are kept alive.
        pager.setOffscreenPageLimit(2);
        // Starts on page 1 each time; the page stored by onPause is not read back here.
        pager.setCurrentItem(1);
        pageSwitcher = new PageSwitcher(pager);
    }

    @Override
    public final void onBackPressed() {
        try {
            if (pager != null) {
                int page = pager.getCurrentItem();
                // Pages 0 and 2 both step to page 1, and page 1 or any other index falls through
                // to the default back handling.
                if      (page == 0) pager.setCurrentItem(page + 1);
                else if (page == 1) super.onBackPressed();
                else if (page == 2) pager.setCurrentItem(page - 1);
                else                super.onBackPressed();
            }
        } catch (Exception ex) { ErrorLogger.log(ex); }
    }
}

package base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syterel.compactcassette.R;

import app.library.list.TabsPagerAdapter;
import app.quickaction.BaseQuickActionPopup;
import app.quickaction.QuickAction;
import app.quickaction.QuickActionPopup;
import app.theme.ThemeColors;
import app.theme.ThemeDrawables;
import app.ui2.FullscreenActivity;
import app.view.LabeledItem;
import app.view.Switchable;
import logging.ErrorLogger;
import popup.BasePopup;
import tabs.PagerTabHost;
import theme.ThemeUtils;

/**
 * Base of the library screens: a view pager of list pages under a tab strip, and the item menu
 * that a row's button opens, which adds the item at selectedPosition of the current page to the
 * playlist (action 1) or plays it now (action 2).
 */
public abstract class ActivityBase extends FullscreenActivity implements LabeledItem, BasePopup.ActionListener {
    public ViewPager viewPager;
    public TabsPagerAdapter pagerAdapter;
    public PagerTabHost tabHost;
    /**
     * -1 until a row is chosen; onAction passes it to the page without a range check.
     */
    public int selectedPosition = -1;
    public BaseQuickActionPopup itemMenu;

    public abstract TabsPagerAdapter createPagerAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure here is logged so the screen still opens, possibly with an item menu that
        // lacks some of its actions.
        try {
            // The list rows take their cover placeholders and colors from the current theme.
            ThemeDrawables.loadDrawables(getTheme());
            ThemeColors.loadColors(getTheme());

            itemMenu = new BaseQuickActionPopup(this, 1);
            itemMenu.addAction(new QuickAction(1, getString(R.string.action_add_to_playlist),
                    ThemeUtils.resolveDrawable(R.attr.attrIconPlaylist, getTheme())));
            itemMenu.addAction(new QuickAction(2, getString(R.string.action_play_now),
                    ThemeUtils.resolveDrawable(R.attr.attrIconPlay, getTheme())));
            itemMenu.actionListener = this;
            // The popup is its own dismiss listener.
            itemMenu.popupWindow.setOnDismissListener(itemMenu);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Puts the pages of createPagerAdapter in the pager and binds the tab strip to it; called by
     * the subclass after its content view is set.
     */
    public final void setupPager() {
        pagerAdapter = createPagerAdapter();
        // The content view must be set first, or viewPager is null and setAdapter throws.
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        tabHost = (PagerTabHost) findViewById(R.id.tabs);
        // Layouts without a tabs view get no tab strip.
        if (tabHost != null) {
            tabHost.setViewPager(viewPager);
        }
    }

    /** The page on screen when it takes item actions, or null. */
    public final Switchable getCurrentPage() {
        if (pagerAdapter != null && viewPager != null) {
            // A page that is not built yet gives null, which fails the instanceof test, so null is
            // returned.
            final Fragment page = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
            if (page instanceof Switchable) {
                return (Switchable) page;
            }
        }
        return null;
    }

    /** Passes a library change on to the pages; the screens with scoped pages override it. */
    public void propagateUserVisibility(boolean force) {
    }

    @Override
    public final void refresh(boolean force) {
        propagateUserVisibility(force);
    }


    @Override
    public final void onAction(QuickActionPopup popup, int position, int actionId) {
        try {
            final Switchable page = getCurrentPage();
            if (page != null) {
                // Action 2 plays now; any other id adds to the playlist.
                page.setOption(selectedPosition, actionId == 2);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        // A failure while disposing is logged, so super.onDestroy always runs.
        try {
            if (itemMenu != null) {
                itemMenu.dispose();
            }
            if (tabHost != null) {
                tabHost.dispose();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroy();
    }
}

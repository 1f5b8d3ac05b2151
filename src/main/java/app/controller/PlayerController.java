/*
 * Holds the side page's pager, created in onCreateView and cleared in onDestroyView, so selectPage
 * does nothing while no view exists. TabsAdapter builds the pages and the tab headers through
 * pageAt, so both follow the order given by the landscape playlist setting at the time they are
 * built.
 */
package app.controller;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.syterel.compactcassette.R;
import com.syterel.views.Views.SlidingTabStrip.VerticalSlidingTabLayout;

import adapters.BasePagerAdapter;
import app.cassette.CassetteResumeFragment;
import app.library.lists.SessionFragment;
import app.screen.SettingsFragment;
import app.settings2.SettingsPrefs;
import app.ui.player.TapeListPage;
import app.ui.player.VolumeEffectsPage;
import logging.ErrorLogger;
import tabs.TabItem;
import theme.ThemeUtils;

/**
 * Side page of the main pager: a vertical tab strip beside four pages, settings, VU meters,
 * cassettes and volume. They stand in this order when the playlist sits on the right in landscape,
 * and in the reverse order otherwise; selectPage takes a position in the order shown.
 */
public final class PlayerController extends SessionFragment {
    public ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.page_side, container, false);
        // If a view is missing or linking fails, the error is logged and the inflated layout is
        // still returned.
        try {
            pager = rootView.findViewById(R.id.side_pager);
            // The child fragment manager makes the pages belong to this fragment, so they go away
            // with it.
            pager.setAdapter(new TabsAdapter(getChildFragmentManager()));
            // All four pages stay alive, as in the main pager.
            pager.setOffscreenPageLimit(3);
            final VerticalSlidingTabLayout tabs = rootView.findViewById(R.id.tabs);
            tabs.setViewPager(pager);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the destroyed view's pager, so a later selectPage call is ignored.
        pager = null;
        super.onDestroyView();
    }

    /**
     * page is a position in the shown order, not a value of pageAt: with the reversed order,
     * position 0 is the volume page.
     */
    public final void selectPage(int page) {
        try {
            if (pager != null) {
                pager.setCurrentItem(page);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final class TabsAdapter extends BasePagerAdapter {
        public TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The page at a position: 0 settings, 1 VU meters, 2 cassettes, 3 volume.
         */
        public final int pageAt(int position) {
            // With the playlist on the right, position 1 is the VU meters page; otherwise position
            // 1 gives 3 - 1 = 2, the cassettes page. The setting is read on every call.
            return SettingsPrefs.isLandscapePlaylistRight() ? position : 3 - position;
        }

        @Override
        public final int getCount() {
            return 4;
        }

        @Override
        public final Fragment getItem(int position) {
            // Positions 0 to 3 map to 0 to 3, and the default case covers 3, the volume page.
            switch (pageAt(position)) {
                case 0:
                    return new SettingsFragment();
                case 1:
                    return new TapeListPage();
                case 2:
                    return new CassetteResumeFragment();
                default:
                    return new VolumeEffectsPage();
            }
        }

        @Override
        public final TabItem[] getHeaders() {
            final Resources.Theme theme = requireContext().getTheme();
            final int[] titles = {R.string.tab_settings, R.string.tab_vumeters, R.string.tab_cassettes, R.string.tab_volume};
            final int[] icons = {R.attr.attrIconSettings, R.attr.attrIconLevelOn, R.attr.attrIconTileView, R.attr.attrIconEQ};
            final TabItem[] headers = new TabItem[4];
            // titles and icons are listed in page order, so each header takes its entries through
            // pageAt to match the page shown at the same position.
            for (int i = 0; i < headers.length; i++) {
                headers[i] = new TabItem(getString(titles[pageAt(i)]), ThemeUtils.getAttrResource(icons[pageAt(i)], theme));
            }
            return headers;
        }
    }
}

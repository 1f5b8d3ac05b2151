/*
 * Shows the songs of one album on a single-page tab pager. onCreate picks the layout from the
 * landscape playlist setting, themes the root view, reads the track id from the intent and only
 * then builds the pager. The adapter's getItem copies that id, together with the ContentByAlbum
 * scope, into the arguments of a TrackListFragment. propagateUserVisibility passes visibility
 * changes on to any page that implements Refreshable.
 */
package com.syterel.layouts.Activities.Library;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import logging.ErrorLogger;

import app.library.list.TabsPagerAdapter;
import app.library.lists.TrackListFragment;
import app.settings2.SettingsPrefs;

import com.syterel.compactcassette.R;

import base.ActivityBase;

import theme.ThemeUtils;

import playback.ContentScope;

import tabs.TabItem;

import ui.Refreshable;

public class ActivityAlbumContent extends ActivityBase {
    public static final int DEFAULT_PAGE = 0;

    /**
     * Stays -1 when the intent has no extras; if extras exist but lack the key, Bundle.getLong
     * returns 0.
     */
    public long trackMusicId = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setting selects between two layouts: true gives the plain single layout, false the
        // _l variant.
        setContentView(
        SettingsPrefs.isLandscapePlaylistRight()
        ? R.layout.activity_library_content_single
        : R.layout.activity_library_content_single_l
        );
        try {
            // The theme is applied to the first child of the content frame, which is the root view
            // of the inflated layout.
            ViewGroup cont =
            (ViewGroup) ((ViewGroup) findViewById(android.R.id.content))
            .getChildAt(0);
            ThemeUtils.applyTheme(this, cont);
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                trackMusicId = extras.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID");
            // trackMusicId must already be set at this point, because the adapter reads the field
            // when it creates the page fragment.
            setupPager();
            viewPager.setCurrentItem(DEFAULT_PAGE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final String getScreenName() { return "ActivityAlbumContent"; }

    @Override
    public final TabsPagerAdapter createPagerAdapter() {
        return new AlbumPageAdapter(this, getSupportFragmentManager());
    }

    /**
     * Walks every page slot; pages that are not yet created or do not implement Refreshable fail
     * the instanceof test and are skipped.
     */
    @Override
    public final void propagateUserVisibility(boolean visible) {
        try {
            if (pagerAdapter instanceof AlbumPageAdapter) {
                AlbumPageAdapter pa = (AlbumPageAdapter) pagerAdapter;
                for (int i = 0; i < pa.getCount(); i++) {
                    Fragment f = pa.getFragmentAt(i);
                    if (f instanceof Refreshable) {
                        ((Refreshable) f).refresh(visible);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Inner class, so getItem reads the activity's trackMusicId at the moment each fragment is
     * created.
     */
    public final class AlbumPageAdapter extends TabsPagerAdapter {
        public AlbumPageAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        /**
         * Initialize tab strip items here
         */
        @Override
        public final void initFragments() {
            TabItem tab;
            // Each tab gets a string label and an icon resolved from a theme attribute, so the
            // icon follows the active theme.
            Resources.Theme theme = getTheme();

            tab = new TabItem(getResources().getString(R.string.page_songs),
            ThemeUtils.getAttrResource(R.attr.attrIconTabSongs, theme));
            items.add(tab);
        }

        /**
         * Following tab strip items create new fragment instance
         */
        @Override
        public final Fragment getItem(int position) {
            try {
                // Only position 0 exists; any other position, or an exception while building the
                // fragment, returns null.
                switch (position) {
                    case 0:
                        TrackListFragment fragment = new TrackListFragment();
                        Bundle args = new Bundle();
                        args.putLong("com.syterel.library.KEY_TRACK_MUSIC_ID", trackMusicId);
                        // The scope tells the track list to limit itself to the album that the
                        // track id belongs to.
                        args.putSerializable("com.syterel.library.KEY_PAGE_MODE", ContentScope.ContentByAlbum);
                        fragment.setArguments(args);
                        return fragment;
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }
    }
}

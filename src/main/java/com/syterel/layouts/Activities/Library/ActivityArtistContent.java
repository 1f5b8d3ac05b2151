/*
 * Shows one artist's content on a two-tab pager, albums first and songs second. onCreate picks the
 * layout from the landscape playlist setting, themes the root view, reads the track id from the
 * intent and then builds the pager. The adapter gives both page fragments that id together with
 * the ContentByArtist scope. propagateUserVisibility passes visibility changes on to any page that
 * implements Refreshable.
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
import app.library.lists.AlbumListFragment;
import app.library.lists.TrackListFragment;
import app.settings2.SettingsPrefs;

import com.syterel.compactcassette.R;

import base.ActivityBase;

import theme.ThemeUtils;

import playback.ContentScope;

import tabs.TabItem;

import ui.Refreshable;

public class ActivityArtistContent extends ActivityBase {
    public static final int DEFAULT_PAGE = 0;

    /**
     * Stays -1 when the intent has no extras; if extras exist but lack the key, Bundle.getLong
     * returns 0.
     */
    public long trackMusicId = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setting selects between two tabbed layouts: true gives the plain layout, false the
        // _l variant.
        setContentView(
        SettingsPrefs.isLandscapePlaylistRight()
        ? R.layout.activity_library_content_tabbed
        : R.layout.activity_library_content_tabbed_l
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
            // trackMusicId must already be set at this point, because getItem reads the field when
            // it creates each page.
            setupPager();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final String getScreenName() { return "ActivityArtistContent"; }

    @Override
    public final TabsPagerAdapter createPagerAdapter() {
        return new ArtistPageAdapter(this, getSupportFragmentManager());
    }

    /**
     * Walks both page slots; pages that are not yet created or do not implement Refreshable fail
     * the instanceof test and are skipped.
     */
    @Override
    public final void propagateUserVisibility(boolean visible) {
        try {
            if (pagerAdapter instanceof ArtistPageAdapter) {
                ArtistPageAdapter pa = (ArtistPageAdapter) pagerAdapter;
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
    public final class ArtistPageAdapter extends TabsPagerAdapter {
        public ArtistPageAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        /**
        * Initialize tab strip items here
        */
        @Override
        public final void initFragments() {
            TabItem tab;
            // The tab order, albums then songs, must match positions 0 and 1 in getItem.
            Resources.Theme theme = getTheme();

            tab = new TabItem(getResources().getString(R.string.page_albums),
            ThemeUtils.getAttrResource(R.attr.attrIconTabAlbums, theme));
            items.add(tab);

            tab = new TabItem(getResources().getString(R.string.page_songs),
            ThemeUtils.getAttrResource(R.attr.attrIconTabSongs, theme));
            items.add(tab);
        }

        /**
         * Following tab strip items create new fragment instance
         */
        @Override
        public final Fragment getItem(int position) {
            // Both pages share one scope, so the album list and the track list are limited to the
            // same artist.
            final ContentScope scope = ContentScope.ContentByArtist;
            try {
                // Each page builds its own Bundle with the same two entries; only the fragment
                // type differs.
                if (position == 0) {
                    AlbumListFragment fragment = new AlbumListFragment();
                    Bundle args = new Bundle();
                    args.putLong("com.syterel.library.KEY_TRACK_MUSIC_ID", trackMusicId);
                    args.putSerializable("com.syterel.library.KEY_PAGE_MODE", scope);
                    fragment.setArguments(args);
                    return fragment;
                } else if (position == 1) {
                    TrackListFragment fragment = new TrackListFragment();
                    Bundle args = new Bundle();
                    args.putLong("com.syterel.library.KEY_TRACK_MUSIC_ID", trackMusicId);
                    args.putSerializable("com.syterel.library.KEY_PAGE_MODE", scope);
                    fragment.setArguments(args);
                    return fragment;
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            // Reached for any position other than 0 or 1, or after a logged exception.
            return null;
        }
    }
}

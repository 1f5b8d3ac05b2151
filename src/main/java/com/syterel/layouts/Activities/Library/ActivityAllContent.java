/*
 * Browses the whole library through five tabs: artists, albums, songs, folders and genres.
 * onCreate picks the layout from the landscape playlist setting, themes the root view, reads the
 * track id from the intent and then builds the pager. Every page fragment gets its arguments from
 * createArguments, which pairs that id with the FullContent scope. Unlike the album, artist and
 * folder screens, this activity does not override propagateUserVisibility and does not select a
 * starting page itself.
 */
package com.syterel.layouts.Activities.Library;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import app.library.list.TabsPagerAdapter;
import app.library.lists.AlbumListFragment;
import app.library.lists.ArtistListFragment;
import app.library.lists.FolderFragment;
import app.library.lists.GenreFragment;
import app.library.lists.TrackListFragment;
import app.settings2.SettingsPrefs;
import view.ViewModeAware;

import logging.ErrorLogger;

import com.syterel.compactcassette.R;

import base.ActivityBase;

import theme.ThemeUtils;

import playback.ContentScope;

import tabs.TabItem;

public class ActivityAllContent extends ActivityBase implements ViewModeAware {
    /**
     * Stays -1 when the intent has no extras; if extras exist but lack the key, Bundle.getLong
     * returns 0.
     */
    public long trackMusicId = -1;

    /**
     * Builds a new Bundle on each call, so fragments never share one, and reads the instance's
     * trackMusicId at call time rather than when the pager was set up.
     */
    public static Bundle createArguments(ActivityAllContent instance) {
        Bundle args = new Bundle();
        args.putLong("com.syterel.library.KEY_TRACK_MUSIC_ID", instance.trackMusicId);
        args.putSerializable("com.syterel.library.KEY_PAGE_MODE", ContentScope.FullContent);
        return args;
    }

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
            // trackMusicId must already be set at this point, because createArguments reads the
            // field when each page fragment is created.
            setupPager();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final String getScreenName() { return "ActivityAllContent"; }

    @Override
    public final TabsPagerAdapter createPagerAdapter() {
        return new AllContentPageAdapter(this, getSupportFragmentManager());
    }

    public final class AllContentPageAdapter extends TabsPagerAdapter {
        public AllContentPageAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        /**
        * Initialize tab strip items here
        */
        @Override
        public final void initFragments() {
            TabItem tab;
            // The order of the tabs added here must match the positions in getItem: 0 artists, 1
            // albums, 2 songs, 3 folders, 4 genres.
            Resources.Theme theme = getTheme();

            tab = new TabItem(getResources().getString(R.string.page_artists),
            ThemeUtils.getAttrResource(R.attr.attrIconTabArtists, theme));
            items.add(tab);

            tab = new TabItem(getResources().getString(R.string.page_albums),
            ThemeUtils.getAttrResource(R.attr.attrIconTabAlbums, theme));
            items.add(tab);

            tab = new TabItem(getResources().getString(R.string.page_songs),
            ThemeUtils.getAttrResource(R.attr.attrIconTabSongs, theme));
            items.add(tab);

            tab = new TabItem(getResources().getString(R.string.page_folders),
            ThemeUtils.getAttrResource(R.attr.attrIconTabFolders, theme));
            items.add(tab);

            tab = new TabItem(getResources().getString(R.string.page_genres),
            ThemeUtils.getAttrResource(R.attr.attrIconTabGenres, theme));
            items.add(tab);
        }

        /**
         * Following tab strip items create new fragment instance
         */
        @Override
        public final Fragment getItem(int position) {
            try {
                // Each of the five positions gets its own fragment type with identical arguments;
                // a position outside 0 to 4, or an exception, returns null.
                if (position == 0) {
                    ArtistListFragment fragment = new ArtistListFragment();
                    fragment.setArguments(createArguments(ActivityAllContent.this));
                    return fragment;
                } else if (position == 1) {
                    AlbumListFragment fragment = new AlbumListFragment();
                    fragment.setArguments(createArguments(ActivityAllContent.this));
                    return fragment;
                } else if (position == 2) {
                    TrackListFragment fragment = new TrackListFragment();
                    fragment.setArguments(createArguments(ActivityAllContent.this));
                    return fragment;
                } else if (position == 3) {
                    FolderFragment fragment = new FolderFragment();
                    fragment.setArguments(createArguments(ActivityAllContent.this));
                    return fragment;
                } else if (position == 4) {
                    GenreFragment fragment = new GenreFragment();
                    fragment.setArguments(createArguments(ActivityAllContent.this));
                    return fragment;
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }
    }
}

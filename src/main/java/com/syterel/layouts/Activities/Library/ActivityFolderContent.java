/*
 * Lists the tracks of one folder on a single-page tab pager. onCreate picks the layout from the
 * landscape playlist setting, themes the root view, reads the folder path from the intent and then
 * builds the pager. The adapter's getItem passes that path, together with the ContentByFolder
 * scope, to a TrackListFragment. propagateUserVisibility passes visibility changes on to any page
 * that implements Refreshable.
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

public class ActivityFolderContent extends ActivityBase {
    public static final int DEFAULT_PAGE = 0;

    /**
     * Stays empty when the intent has no extras; if extras exist but lack the key,
     * Bundle.getString returns null, and that null is what reaches the fragment.
     */
    public String folderPath = "";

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
                folderPath = extras.getString("com.syterel.library.KEY_FOLDER_PATH");
            // folderPath must already be set at this point, because getItem reads the field when
            // it creates the page.
            setupPager();
            viewPager.setCurrentItem(DEFAULT_PAGE);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final String getScreenName() { return "ActivityFolderContent"; }

    @Override
    public final TabsPagerAdapter createPagerAdapter() {
        return new FolderPageAdapter(this, getSupportFragmentManager());
    }

    /**
     * Walks every page slot; pages that are not yet created or do not implement Refreshable fail
     * the instanceof test and are skipped.
     */
    @Override
    public final void propagateUserVisibility(boolean visible) {
        try {
            if (pagerAdapter instanceof FolderPageAdapter) {
                FolderPageAdapter pa = (FolderPageAdapter) pagerAdapter;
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
     * Inner class, so getItem reads the activity's folderPath at the moment the fragment is
     * created.
     */
    public final class FolderPageAdapter extends TabsPagerAdapter {
        public FolderPageAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        /**
        * Initialize tab strip items here
        */
        @Override
        public final void initFragments() {
            TabItem tab;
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
                // Only position 0 exists; other positions, or an exception, return null.
                if (position == 0) {
                    TrackListFragment fragment = new TrackListFragment();
                    Bundle args = new Bundle();
                    args.putString("com.syterel.library.KEY_FOLDER_PATH", folderPath);
                    // Unlike the other content screens, this page is keyed by a folder path rather
                    // than a track id.
                    args.putSerializable("com.syterel.library.KEY_PAGE_MODE", ContentScope.ContentByFolder);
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

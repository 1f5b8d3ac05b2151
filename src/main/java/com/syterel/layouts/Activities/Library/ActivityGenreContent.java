/*
 * Shows the content of one genre as three tabs (artists, albums and songs), each a list fragment
 * scoped to the id carried by the launching intent. onCreate picks a layout, styles it, reads that
 * id, and only then calls setupPager, so every fragment's arguments carry the real id. Fragments
 * come from the adapter returned by createPagerAdapter, which builds their arguments through
 * createArguments. propagateUserVisibility walks the adapter's fragments and asks each one that is
 * Refreshable to refresh.
 */
package com.syterel.layouts.Activities.Library;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syterel.compactcassette.R;

import logging.ErrorLogger;

import app.library.list.TabsPagerAdapter;
import app.library.lists.AlbumListFragment;
import app.library.lists.ArtistListFragment;
import app.library.lists.TrackListFragment;
import app.settings2.SettingsPrefs;

import base.ActivityBase;

import theme.ThemeUtils;

import playback.ContentScope;

import tabs.TabItem;

import ui.Refreshable;

import java.util.ArrayList;

public class ActivityGenreContent extends ActivityBase {

  /**
   * Passed to every tab fragment. It stays -1 only when the intent has no extras at all.
   */
  public long trackMusicId = -1;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A true landscape setting picks activity_library_content_tabbed, and false picks the _l
    // variant.
    setContentView(SettingsPrefs.isLandscapePlaylistRight() ? R.layout.activity_library_content_tabbed : R.layout.activity_library_content_tabbed_l);

    try {
      // Styles the root of the inflated layout, which is the first child of the content frame.
      ThemeUtils.styleViews(this, (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));

      // Must be read before setupPager so that the fragments built there get the real id in their
      // arguments.
      Bundle b = getIntent().getExtras();
      if (b != null) {
        // Bundle.getLong returns 0 for a missing key, so extras without this key set the id to 0,
        // not -1.
        trackMusicId = b.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID");
      }
      setupPager();
    } catch (Exception ex) {
      // A failure is only logged, so the activity stays open with whatever was built before the
      // exception.
      ErrorLogger.log(ex);
    }
  }

  @Override
  public final String getScreenName() {
    return "ActivityGenreContent";
  }

  @Override
  public final TabsPagerAdapter createPagerAdapter() {
    return new ContentPagerAdapter(this, getSupportFragmentManager());
  }

  public final class ContentPagerAdapter extends TabsPagerAdapter {
    public ContentPagerAdapter(Context context, FragmentManager fragmentManager) {
      super(context, fragmentManager);
    }

    /**
     * The order of items must match the positions handled in getItem: 0 artists, 1 albums, 2
     * songs.
     */
    @Override
    public final void initFragments() {
      // Icons are resolved against the activity's current theme, so they follow the theme's
      // attributes.
      Resources.Theme theme = ActivityGenreContent.this.getTheme();

      items.add(new TabItem(
          ActivityGenreContent.this.getResources().getString(R.string.page_artists),
          ThemeUtils.getAttrResource(R.attr.attrIconTabArtists, theme)));
      items.add(new TabItem(
          ActivityGenreContent.this.getResources().getString(R.string.page_albums),
          ThemeUtils.getAttrResource(R.attr.attrIconTabAlbums, theme)));
      items.add(new TabItem(
          ActivityGenreContent.this.getResources().getString(R.string.page_songs),
          ThemeUtils.getAttrResource(R.attr.attrIconTabSongs, theme)));
    }

    @Override
    public final Fragment getItem(int position) {
      try {
        // Each call builds a new fragment with its own argument bundle.
        if (position == 0) {
          Fragment f = new ArtistListFragment();
          f.setArguments(createArguments(ActivityGenreContent.this));
          return f;
        } else if (position == 1) {
          Fragment f = new AlbumListFragment();
          f.setArguments(createArguments(ActivityGenreContent.this));
          return f;
        } else if (position == 2) {
          Fragment f = new TrackListFragment();
          f.setArguments(createArguments(ActivityGenreContent.this));
          return f;
        }
      } catch (Exception ex) {
        ErrorLogger.log(ex);
      }
      // Reached for any position outside 0 to 2 or when building the fragment throws.
      return null;
    }
  }

  @Override
  public final void propagateUserVisibility(boolean refreshMediaStore) {

    try {
      // The instanceof test also rejects a null adapter. Tabs whose fragment is null fail the
      // Refreshable test and are skipped.
      if (pagerAdapter instanceof ContentPagerAdapter) {
        ContentPagerAdapter adapter = (ContentPagerAdapter) pagerAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
          Fragment fragment = adapter.getFragmentAt(i);
          if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh(refreshMediaStore);
          }
        }
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Reads trackMusicId at call time, so the fragments see whatever onCreate stored. The page mode
   * is always ContentByGenre here.
   */
  public static Bundle createArguments(ActivityGenreContent activity) {
    Bundle f = new Bundle();
    f.putLong("com.syterel.library.KEY_TRACK_MUSIC_ID", activity.trackMusicId);
    f.putSerializable("com.syterel.library.KEY_PAGE_MODE", ContentScope.ContentByGenre);

    return f;
  }
}

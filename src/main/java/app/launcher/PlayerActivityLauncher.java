package app.launcher;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;

import app.ads.util.AdHelpers;
import app.playlist.PlaylistSelectionFragment;
import logging.ErrorLogger;

/**
 * Playlist page of the main pager: the shared playlist with its selection mode, in
 * R.layout.fragment_playlist.
 */
public final class PlayerActivityLauncher extends PlaylistSelectionFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    public final String getListName() {
        return "Playlist";
    }

    @Override
    public final AdHelpers getDataSource() {
        return AdHelpers.defaultInstance;
    }

    @Override
    public final void onDataLoaded() {
    }

    /**
     * Back from the playlist page leads to the player page.
     */
    @Override
    public final void onBackPressed() {
        try {
            if (Screens.mainActivity() != null) {
                // Page 1 of the main pager is the player page.
                Screens.mainActivity().pageSwitcher.switchTo(1);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void refreshPlaylist() {
        // Nothing is reloaded here; this only ends the refresh indicator.
        setRefreshing(false);
    }

    @Override
    public final void refresh(boolean force) {
        // force is ignored, so every refresh just stops the indicator.
        refreshPlaylist();
    }
}

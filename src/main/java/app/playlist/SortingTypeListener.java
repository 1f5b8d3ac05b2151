/*
 * Turns a choice in the sorting dialog into a SortOrder, stores it in SettingsPrefs and the
 * "PlaylistSortingType" preference, then starts a SortPlaylistTask.
 */
package app.playlist;

import android.content.SharedPreferences;

import app.dialog2.ListDialog;
import app.settings2.SettingsPrefs;
import playback.SortOrder;
import logging.ErrorLogger;

/**
 * Receives selection from sorting type dialog
 */
public final class SortingTypeListener implements ListDialog.ItemSelectionListener {

    // region Fields
    public final PlaylistFragment fragment;
    public final PlaylistView view;
    // endregion

    public SortingTypeListener(PlaylistFragment fragment, PlaylistFragment view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onItemSelected(int position) {
        try {
            // Positions outside SortOrder's range are ignored. Position 0 maps to the first enum
            // constant, and the stored int is its ordinal, so reordering the enum changes what
            // saved values mean.
            if (position >= 0 && position < SortOrder.values().length) {
                SortOrder order = SortOrder.values()[position];

                SettingsPrefs.playlistSortingType = order;
                SettingsPrefs.playlistSortingTypeLoaded = true;

                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putInt("PlaylistSortingType", order.ordinal());
                editor.apply();

                SortPlaylistTask sortTask = new SortPlaylistTask(fragment.requireContext(), view);
                sortTask.execute(order);
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

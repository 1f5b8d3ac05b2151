/*
 * Removes the selected rows from the shared playlist once the delete dialog is confirmed, then
 * leaves selection mode. Rows are read from the fragment's adapter and removed from
 * PlaylistManager.playlist by track number. The playlist is then reindexed, the adapter updated, a
 * save scheduled and PLAYLIST_UPDATED dispatched.
 */
package app.playlist;

import android.widget.ArrayAdapter;

import app.core.PlaylistManager;
import app.dialog2.BaseDialog;
import app.model.MediaItem;
import app.player2.CommandDispatcher;
import tracks.TrackList;
import logging.ErrorLogger;

/**
 * Removes tracks from playlist on confirm
 */
public final class RemoveTracksConfirm implements BaseDialog.ConfirmListener {

    // region Fields
    public final PlaylistSelectionFragment fragment;
    // endregion

    public RemoveTracksConfirm(PlaylistSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        PlaylistSelectionFragment source = this.fragment;
        
        try {
            TrackList list = PlaylistManager.playlist;
            ArrayAdapter<Object> adapter = (ArrayAdapter<Object>)source.listView.getAdapter();

            if(adapter != null && list != null) {
                int initialSize = adapter.getCount();

                // Walks from the last row down, so each removal happens above the indexes still to
                // come, provided rows are in track-number order. For example, selected numbers 1
                // and 3 remove index 3 first, then index 1.
                for(int i = initialSize - 1; i >= 0; i--) {
                    MediaItem item = (MediaItem) adapter.getItem(i);

                    if(item.selected) {
                        int ordinal = item.trackNumber;
                        if(ordinal >= 0 && ordinal < list.size()) {
                            list.remove(item.trackNumber);
                        }
                    }
                }

                // Runs only after all removals, so track numbers match positions again before the
                // adapter and listeners see the change.
                PlaylistManager.reindexTracks();
                PlaylistManager.updateAdapter();
                PlaylistManager.persister.schedule(true);
                CommandDispatcher.dispatch("PLAYLIST_UPDATED");
            }

            // Refreshes even when nothing was removed, then clears the flags and hides the
            // selection bar.
            source.refresh(true);

            source.selectionMode = false;
            source.setAllSelected(false);
            source.updateSelectionMode(source.selectionMode);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

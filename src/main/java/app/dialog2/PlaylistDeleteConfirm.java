/*
 * Confirm action for deleting a playlist. It deletes the playlist from the database by the stored
 * index, then removes the entry from the open selection dialog's adapter and refreshes that
 * dialog's empty-state notice.
 */
package app.dialog2;

import app.model.PlaylistRef;
import app.playlist.db.PlaylistDatabase;
import logging.ErrorLogger;
import ui.adapters.PlaylistSelectAdapter;

public final class PlaylistDeleteConfirm implements BaseDialog.ConfirmListener
{
    public final PlaylistSelectionDialog dialog;
    public final int index;
    public final PlaylistRef entry;

    public PlaylistDeleteConfirm(PlaylistSelectionDialog dialog, int index, PlaylistRef entry)
    {
        this.dialog = dialog;
        this.index = index;
        this.entry = entry;
    }

    @Override
    public final void onConfirm()
    {
        try
        {
            PlaylistSelectAdapter adapter = (PlaylistSelectAdapter) dialog.listView.getAdapter();

            PlaylistDatabase playlistDatabase = new PlaylistDatabase(dialog.requireContext());
            // The database delete runs first, so if it throws the list is left unchanged.
            // requireContext throws if the dialog is no longer attached.
            playlistDatabase.deleteUserPlaylist(this.index);

            adapter.remove(this.entry);
            adapter.notifyDataSetChanged();

            this.dialog.refreshEmptyState();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}

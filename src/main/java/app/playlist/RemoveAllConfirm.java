/*
 * Clears the shared playlist when the remove-all dialog is confirmed, then refreshes the fragment
 * that opened it; any failure is logged rather than thrown.
 */
package app.playlist;

import app.core.PlaylistManager;
import app.dialog2.BaseDialog;
import logging.ErrorLogger;

/**
 * Removes all items from playlist on confirm
 */
public final class RemoveAllConfirm implements BaseDialog.ConfirmListener {

    // region Fields
    public final PlaylistFragment fragment;
    // endregion

    public RemoveAllConfirm(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        try {
            PlaylistManager.clearPlaylist();
            fragment.refresh(false);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

/*
 * Confirm handler for the remove-track dialog: on confirm it removes the captured track through
 * PlaylistManager and rebuilds the fragment's list with setRefreshing. Failures are logged.
 */
package app.playlist;

import app.core.PlaylistManager;
import app.dialog2.BaseDialog;
import logging.ErrorLogger;
import app.model.MediaItem;

public final class RemoveTrackConfirm
        implements BaseDialog.ConfirmListener
{
    public final EditableTrackListFragment fragment;
    public final MediaItem track;

    @Override
    public final void onConfirm()
    {
        try
        {
            PlaylistManager.removeTrack(track);

            fragment.setRefreshing(false);

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public RemoveTrackConfirm(
            EditableTrackListFragment fragment, MediaItem track)
    {
        super();
        this.fragment = fragment;
        this.track = track;
    }

}

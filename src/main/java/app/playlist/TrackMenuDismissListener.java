package app.playlist;

import popup.ActionPopup;

/**
 * Dismiss callback for TrackMenu; it has nothing to do when the menu closes.
 */
public final class TrackMenuDismissListener
        implements ActionPopup.DismissListener
{
    @Override
    public final void onDismiss()
    {

    }
}

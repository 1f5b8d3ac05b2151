/*
 * Dismiss listener for the track edit popup; it takes no action when the popup closes.
 */
package app.playlist;

import popup.BasePopup;

public final class TrackMenuDismissListener
        implements BasePopup.DismissListener
{
    @Override
    public final void onDismiss()
    {

    }
}

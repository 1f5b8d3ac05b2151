/*
 * Dismiss listener for the add-button playlist menu; it takes no action when the menu closes.
 */
package app.playlist;

import menus.PopupMenuBuilder;

public final class PlaylistMenuDismissListener
        implements PopupMenuBuilder.DismissListener
{
    @Override
    public final void onDismiss()
    {

    }
}

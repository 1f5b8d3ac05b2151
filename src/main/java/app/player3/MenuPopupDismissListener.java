package app.player3;

import popup.BasePopup;

/**
 * Used to listen to dismiss event
 */
public final class MenuPopupDismissListener implements BasePopup.DismissListener {
    /**
     * Deliberately does nothing when the menu closes.
     */
    @Override
    public final void onDismiss() {
        // nothing to do on dismiss
    }
}

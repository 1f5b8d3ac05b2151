package app.playlist;

import popup.BasePopup;

/**
 * Ignores the dismissal of the action menu
 */
public final class DismissListener implements BasePopup.DismissListener {
    @Override
    public final void onDismiss() {
        // Do nothing
    }
}

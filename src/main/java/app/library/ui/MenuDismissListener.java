/*
 * Receives a popup's dismiss callback and takes no action.
 */
package app.library.ui;

import popup.BasePopup;

public final class MenuDismissListener implements BasePopup.DismissListener {
    @Override
    public final void onDismiss() {
    }
}

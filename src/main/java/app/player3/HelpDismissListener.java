/*
 * Confirm listener for the help dialog; confirming does nothing.
 */
package app.player3;

import app.dialog2.BaseDialog;

public final class HelpDismissListener implements BaseDialog.ConfirmListener {

    @Override
    public final void onConfirm() {
    }
}

/*
 * When the edit-box dialog closes, posts ShowcaseReopenTask to run 250 ms later on a Handler bound
 * to the current thread's looper.
 */
package app.screen;

import android.os.Handler;

import app.dialog2.EditBoxDialogFragment;
import logging.ErrorLogger;

public final class DismissListener implements EditBoxDialogFragment.OnDismissListener {
    @Override // app.dialog2.EditBoxDialogFragment.OnDismissListener
    public final void onDismiss() {
        try {
            new Handler().postDelayed(new ShowcaseReopenTask(), 250L);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

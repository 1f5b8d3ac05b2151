/*
 * Applies the TagMatchMode picked in a list dialog as the label writings setting, then asks the
 * player screen to redraw through refresh2.
 */
package app.screen;

import com.google.android.gms.internal.ads.Screens;

import app.dialog2.ListDialog;
import logging.ErrorLogger;
import app.player3.PlayerCallbacks;
import app.prefs.TagMatchMode;
import app.prefs2.AppState;

public final class LabelWritingsPicked implements ListDialog.ItemSelectionListener {
    @Override // app.dialog2.ListDialog.ItemSelectionListener
    public final void onItemSelected(int i) {
        try {
            if (i >= 0 && i < TagMatchMode.values().length) {
                AppState.setLabelWritings(TagMatchMode.values()[i]);
                // A null result only skips the refresh; the new setting has already been saved by
                // then.
                PlayerCallbacks playerCallbacks = Screens.find(PlayerCallbacks.class);
                if (playerCallbacks != null) {
                    playerCallbacks.refresh2();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

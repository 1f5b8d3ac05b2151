/*
 * Turns the index picked in a list dialog into a PlaybackLevel and saves it as the animation
 * quality; out-of-range indices are ignored and exceptions logged.
 */
package app.screen;

import app.dialog2.ListDialog;
import logging.ErrorLogger;
import app.prefs.PlaybackLevel;
import app.prefs2.AppState;

public final class AnimationQualityPicked implements ListDialog.ItemSelectionListener {
    @Override // app.dialog2.ListDialog.ItemSelectionListener
    public final void onItemSelected(int i) {
        try {
            if (i >= 0 && i < PlaybackLevel.values().length) {
                AppState.setAnimationQuality(PlaybackLevel.values()[i]);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

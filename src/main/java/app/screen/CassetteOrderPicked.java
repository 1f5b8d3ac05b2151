/*
 * Saves the ReplaceMode picked in a list dialog as the cassette order, both in the AppState cache
 * and in shared preferences; out-of-range indices change nothing.
 */
package app.screen;

import android.content.SharedPreferences;

import app.dialog2.ListDialog;
import logging.ErrorLogger;
import app.prefs.ReplaceMode;
import app.prefs2.AppState;

public final class CassetteOrderPicked implements ListDialog.ItemSelectionListener {
    @Override // app.dialog2.ListDialog.ItemSelectionListener
    public final void onItemSelected(int i) {
        try {
            if (i >= 0 && i < ReplaceMode.values().length) {
                ReplaceMode replaceMode = AppState.cassetteOrder = ReplaceMode.values()[i];
                AppState.cassetteOrderLoaded = true;
                SharedPreferences.Editor editor = AppState.preferences.edit();
                // The enum ordinal is what gets stored under CassetteOrder, so reordering
                // ReplaceMode constants would change what saved values mean.
                editor.putInt("CassetteOrder", replaceMode.ordinal());
                editor.apply();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * Opens the owner's view-mode popup from its menu button, after marking the list and tile actions
 * to match the current tile mode.
 */
package app.library.ui;

import android.view.View;

import logging.ErrorLogger;
import app.settings2.SettingsPrefs;

public final class MenuButtonClickListener implements View.OnClickListener {

    public final ViewModeFragment owner;

    public MenuButtonClickListener(SelectableListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        try {
            ViewModeFragment owner = this.owner;

            // update menu checked state
            try {
                // Actions 1 and 2 are the list and tile entries, so tile mode 2 checks only action
                // 2; a failure here still lets the popup open.
                owner.popupMenu.getAction(1).selected = owner.getTileMode() == 1;
                owner.popupMenu.getAction(2).selected = owner.getTileMode() == 2;
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            owner.popupMenu.showPopup(owner.menuButton, SettingsPrefs.isHideStatusBar());

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

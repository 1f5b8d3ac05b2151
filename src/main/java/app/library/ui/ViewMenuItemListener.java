/*
 * Handles the view-mode popup's choices: 1 and 2 set list or tile mode, and 3 toggles selection
 * mode. 4 sets the library updater to Prepared, which LibraryUpdateFragment shows as in progress.
 * Other ids show a toast with the action's title.
 */
package app.library.ui;

import android.widget.Toast;

import app.core.SortHelper;
import logging.ErrorLogger;
import popup.BasePopup;
import app.quickaction.QuickAction;
import app.quickaction.QuickActionPopup;
import updater.LibraryUpdater;
import updater.UpdateState;

public final class ViewMenuItemListener implements BasePopup.ActionListener {

    public final ViewModeFragment.ViewModeMenu menu;

    public ViewMenuItemListener(ViewModeFragment.ViewModeMenu menu) {
        this.menu = menu;
    }
    @Override
    public final void onAction(QuickActionPopup popup, int pos, int actionId) {
        try {

            // Fetched up front but used only by the toast; a null action there throws and is
            // logged.
            QuickAction quickAction = popup.getActionOrNull(pos);

            int tileMode = 0;
            boolean toggleTile = false;

            if (actionId == 1) {
                tileMode = 1;
                toggleTile = true;
            } else if (actionId == 2) {
                tileMode = 2;
                toggleTile = true;
            } else if (actionId == 3) {
                menu.owner.flipSelectionMode();
            } else if (actionId == 4) {
                // refresh list
                LibraryUpdater libraryUpdater =
                        SortHelper.getComponent(LibraryUpdater.class);
                if (libraryUpdater != null) {
                    libraryUpdater.setState(UpdateState.Prepared);
                }
            } else {
                Toast.makeText(menu.owner.requireContext(), quickAction.title + " selected", Toast.LENGTH_SHORT).show();
            }

            // Applied after the branch; setTileMode also saves the mode and redraws the grid.
            if (toggleTile) {
                menu.owner.setTileMode(tileMode);
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

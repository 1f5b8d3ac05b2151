/*
 * Closes the hosting activity when the back button is clicked; a failure, such as getActivity
 * returning null on a detached fragment, is only logged.
 */
package app.library.ui;

import android.view.View;

import logging.ErrorLogger;

public final class BackButtonClickListener implements View.OnClickListener {

    public final ViewModeFragment owner;

    public BackButtonClickListener(SelectableListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        try {
            owner.getActivity().finish();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

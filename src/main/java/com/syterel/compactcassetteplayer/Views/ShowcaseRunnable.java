/*
 * Hides the keyboard through the current player controller, cast to ShowcaseActivity, and does
 * nothing when there is no controller.
 */
package com.syterel.compactcassetteplayer.Views;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import app.ui4.ActivityUtils;
import app.view.PlayerController;

public final class ShowcaseRunnable implements Runnable {
    @Override
    public final void run() {
        PlayerController controller = ActivityUtils.getPlayerService();
        if (controller != null) {
            ((ShowcaseActivity) controller).hideKeyboard();
        }
    }
}

/*
 * Closes the fragment's curtains when run and logs any exception rather than throwing it;
 * PlayerFragment posts it 300 ms after the pin is released.
 */
package app.player4;

import logging.ErrorLogger;

public final class AutoHideRunnable implements Runnable {

    public final PlayerFragment fragment;

    @Override
    public final void run() {
        try {
            fragment.curtainsController.setCurtainsOpen(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public AutoHideRunnable(PlayerFragment fragment) {
        this.fragment = fragment;
    }
}

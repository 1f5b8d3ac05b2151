/*
 * Shows a one-time tooltip next to the fragment's next button once the align-controls dialog has
 * been confirmed, then clears the shared static flag that requested it.
 * PlayerFragmentBase.onResume posts it on a delay, and ReadyListener sets the flag.
 */
package app.player3;

import app.dialog2.AlignControlsDialogFragment;
import app.settings2.SettingsPrefs;
import app.tooltip.TooltipBalloon;
import logging.ErrorLogger;

public final class DelayedResumeTask implements Runnable {

    public final PlayerFragmentBase fragment;

    public DelayedResumeTask(PlayerFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        boolean wasRunning = AlignControlsDialogFragment.sAlignHelpShown;

        try {
            if (wasRunning) {
                try {

                    TooltipBalloon popup = new TooltipBalloon(fragment.requireContext());
                    popup.showAt(fragment.nextButton, SettingsPrefs.isHideStatusBar());

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // The flag is cleared even when the tooltip failed to show, so the tooltip is
                // never retried on a later resume.
                AlignControlsDialogFragment.sAlignHelpShown = false;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}

/*
 * Passes a touch-chosen time from MusicBar2 to the player; onTouchEvent posts it so that it runs
 * after the event. It acts only when the bar has a position listener. It casts that listener to
 * PlayerFragmentBase, seeks its player controller to the time and calls onPreparePlayer. Any
 * failure, including a listener of another type, is logged.
 */
package app.musicbar;

import android.view.View;

import app.player3.PlayerFragmentBase;
import logging.ErrorLogger;

public final class SeekRunnable implements Runnable {
    public final MusicBar2 bar;
    public final View view;
    public final int position;

    public SeekRunnable(MusicBar2 bar, View view, int position) {
        this.bar = bar;
        this.view = view;
        this.position = position;
    }

    //=== =======================================================================================

    @Override public final void run() {
        final int pos = position;
        final MusicBar2 bar = this.bar;

        try {
            if (bar.positionListener != null) {
                try {
                    PlayerFragmentBase playerView;

                    // Get a handle to the View's player fragment.
                    playerView = (PlayerFragmentBase)bar.positionListener;

                    playerView.playerController.seekTo(pos);
                    playerView.onPreparePlayer();

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

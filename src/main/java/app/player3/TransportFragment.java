/*
 * Handles press and hold on the rewind and fast-forward keys. Pressing a key pauses playback,
 * remembers the earlier play state and schedules a REWIND command 250 ms later. Releasing the key
 * cancels that command. Depending on how long the key was held, it then skips a track or seeks to
 * the music bar's position, and then restores the remembered play state. The fragment joins the
 * music bar's listeners in findViews and leaves them in onDestroyView. A pause request sets the
 * remembered state to paused.
 */
package app.player3;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import ui.FeedbackController;
import logging.ErrorLogger;
import app.player.PlayerState;
import app.prefs2.AppState;
import playback.SeekDirection;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;

public abstract class TransportFragment
		extends VolumeFragment
		implements View.OnTouchListener {

    // play state before a rewind started
	public PlayerState previousState;
	// to handle rewind delay
	public final Handler handler = new Handler();
	/**
	 * Runs on the handler 250 ms after a key goes down and is removed on release, so a tap
	 * released sooner never sends REWIND.
	 */
	public final Runnable rewindTask = new Runnable() {
			
		@Override
		public void run() {
            try {
                playerController.sendCommand("REWIND");

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
		}
	};
	
	// track rewind interval
	public long lastTouchTime;

	/**
	 * Joins the music bar's listeners and takes touches from both transport keys. An exception
	 * anywhere, including in the base lookup, is logged and leaves the rest unwired.
	 */
	@Override
	public void findViews() {
        try {
            super.findViews();

            musicBar.listeners.add(this);

            forwardButton.setOnTouchListener(this);
            rewindButton.setOnTouchListener(this);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
	}

	@Override
    public void onDestroyView() {
        try {
            if (musicBar != null) {
                musicBar.listeners.remove(this);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroyView();
	}

	/**
	 * Setting previousState to Paused makes the next key release send PAUSE rather than PLAY.
	 */
	@Override
	public final void onPauseRequested() {
        try {
            previousState = PlayerState.Paused;
            playerController.sendCommand("PAUSE");

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

	@Override
	public final boolean onTouch(View v, MotionEvent e) {

		// With the rewind setting off, the keys get no hold handling and the event passes on
		// unconsumed.
		if (!AppState.isRewind()) {
            return false;
        }

		final int action = e.getAction();

		// Every path returns false, even after handling, so the touch is never consumed and the
		// key's own touch processing still runs.
		switch (v.getId())
		{
			case R.id.key_rwd:
				// With no song loaded, the key is ignored and no delayed task is posted.
				if (songInfo == null)
					return false;
				
				if (action == MotionEvent.ACTION_DOWN)
				{
					seekDirection = SeekDirection.Backward;
					lastTouchTime = System.currentTimeMillis();
					// The play state is saved before pausing, so the release step knows whether to
					// resume.
					previousState = playState;

					playerController.pause("PAUSE");
					handler.postDelayed(rewindTask, 250);

					onPlayerReset();
					
				}else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
					long timeElapsed = System.currentTimeMillis() - lastTouchTime;
					handler.removeCallbacks(rewindTask);
					
					// 500 ms splits taps from holds: a release after 300 ms sends PREV, while one
					// after 800 ms seeks to the music bar's current position, cast to int.
					if (timeElapsed < 500){
                        playerController.sendCommand(
                            "PREV");

					}else {
                        playerController.seekTo(
                            (int) musicBar.getPosition());
					}
										
					// resume playing if it was playing before the rewind
					if (previousState == PlayerState.Playing)
					{
                        playerController.sendCommand(
                            "PLAY");

					}else{
                        playerController.sendCommand(
                            "PAUSE");
					}
					// Runs after the resume command and pairs with the onPlayerReset call made on
					// key down.
					onPreparePlayer();
				}

                // Touch feedback goes only to a FeedbackController that Screens can find; without
                // one the method returns early, still with false.
                FeedbackController feedbackController = Screens.find(FeedbackController.class);
                if (feedbackController == null) {
                    return false;
                }

                feedbackController.notifyTouch();
				break;
			// Mirrors the rewind key with the Forward direction and NEXT on a tap; the delayed
			// task sends the same REWIND command.
			case R.id.key_fwd:
				if (songInfo == null)
					return false;
				
				if (action == MotionEvent.ACTION_DOWN)
				{
					seekDirection = SeekDirection.Forward;
					lastTouchTime = System.currentTimeMillis();
					previousState = playState;

					playerController.pause("PAUSE");
					handler.postDelayed(rewindTask, 250);

					onPlayerReset();

				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					long timeElapsed = System.currentTimeMillis() - lastTouchTime;
					handler.removeCallbacks(rewindTask);

					if (timeElapsed < 500) {
                        playerController.sendCommand(
                            "NEXT");

					} else {
                        playerController.seekTo(
                            (int) musicBar.getPosition());
					}

					// resume playing if it was playing before the rewind
					if (previousState == PlayerState.Playing) {
                        playerController.sendCommand(
                            "PLAY");

					} else {
                        playerController.sendCommand(
                            "PAUSE");
					}
					onPreparePlayer();
				}

                feedbackController = Screens.find(FeedbackController.class);
                if (feedbackController == null) {
                    return false;
                }

                feedbackController.notifyTouch();
				break;
		}
		return false;
	}

}

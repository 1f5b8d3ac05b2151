/*
 * Animated cassette view base: it keeps the transport state, tape length and position, and works
 * out the live position from the wall clock rather than by counting frames. startAnimation records
 * a start time and a base position. A Handler runnable then redraws and reposts itself until the
 * view is frozen, stopped or animation is disabled. The view listens to AppState so that speed and
 * frame delay follow the animation-quality setting. Subclasses supply setUpTapeBounds to size the
 * reels for a position.
 */
package app.cassette.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.model.MediaItem;
import app.prefs.PlaybackLevel;
import purchases.AdsHelper;
import cassette.CassetteInfo;
import logging.ErrorLogger;
import playback.SeekDirection;
import playback.TransportCommand;
import app.prefs2.AppState;
import app.prefs2.AppState.TapeListener;
import app.prefs2.Analytics;
import attrs.StyleableAttrs;

public abstract class BaseTapeView extends View implements TapeListener {
	public CassetteInfo cassetteInfo;
	public long maxTimeLength;
	public long currentTimePosition;
	public TransportCommand reelState;
	public SeekDirection rewindDirection;
	public MediaItem songInfo;
	public int drawCount;
	public boolean frozen;
	public float reelSpeed;
	public int frameDelay;
	public float revolutionTime;
	public boolean animating;
	@SuppressWarnings("RedundantFieldInitialization")
	public long startTime = 0;
	public long elapsedBase = 0;

	public BaseTapeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		drawCount = 0;
		maxTimeLength = 0;
		currentTimePosition = 0;
		frozen = false;
		animating = false;

		// Any failure here is logged, and the view keeps the defaults set above and may stay
		// unregistered as a listener.
		try {
			TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.tapeViewAttrs, 0, 0);

			try {
				// Attribute indexes 2 and 3 hold enum ordinals, and an out-of-range value falls
				// back to Stop or Forward instead of throwing.
				int modeIndex = a.getInt(2, 0);
				reelState = modeIndex < 0 || modeIndex >= TransportCommand.values().length ?
						TransportCommand.Stop : TransportCommand.values()[modeIndex];

				int rewDirIndex = a.getInt(3, 0);
				rewindDirection = rewDirIndex < 0 || rewDirIndex >= SeekDirection.values().length ?
						SeekDirection.Forward : SeekDirection.values()[rewDirIndex];

				maxTimeLength = a.getInt(1, 45);
				currentTimePosition = a.getInt(0, 0);
			} finally {
				a.recycle();
			}

			if (!isInEditMode()) updateSpeed(AppState.getAnimationQuality());

			AppState.animationQualityListeners.add(this);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Given a speed of 25, frameDelay is 1000/25 = 40 ms and revolutionTime is 360000/25 = 14400.
	 * A speed of 0 gives 0 for both instead of dividing by zero.
	 */
	public final void updateSpeed(PlaybackLevel playbackLevel)
	{
		reelSpeed = AdsHelper.getSpeed(playbackLevel);
		float frameRate = AdsHelper.getSpeed(playbackLevel);
		frameDelay = frameRate != 0 ? (int) (1000f / frameRate) : 0;
		revolutionTime = reelSpeed != 0 ? 360000f / reelSpeed : 0;
	}

	/**
	 * Stores the clock-derived position, clamped to 0..maxTimeLength. Setting frozen ends the
	 * runnable at its next tick.
	 */
	public final void freeze()
	{
		frozen = true;
		currentTimePosition = getCurrentPosition();
		if (currentTimePosition < 0) {
			currentTimePosition = 0;
		} else if (currentTimePosition > maxTimeLength) {
			currentTimePosition = maxTimeLength;
		}
	}

	/**
	 * startAnimation rebases the clock on the frozen position, so time spent frozen is not added.
	 */
	public final void resume()
	{
		frozen = false;
		startAnimation();
	}

	public final Handler handler = new Handler();

	/**
	 * Each run either redraws and reposts after frameDelay ms or clears animating to end the
	 * chain. The animating flag stops startAnimation from starting a second chain.
	 */
	public final Runnable animationRunnable = new Runnable() {
		@Override
		public final void run()
		{
			try {
				animating = true;

				if (frozen || getReelState() == TransportCommand.Stop || AppState.getAnimationQuality() == PlaybackLevel.Disable) {
					animating = false;
				} else {
					invalidate();

					if (handler != null) {
						handler.postDelayed(animationRunnable, frameDelay);
					}
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	};

	@Override
	public final void onAnimationQualityChanged(PlaybackLevel playbackLevel)
	{
		try {
			updateSpeed(playbackLevel);
			drawCount = 0;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public void setCassetteInfo(CassetteInfo cassetteInfo_)
	{
		cassetteInfo = cassetteInfo_;
		// cassetteInfo_ must not be null, since its name is read.
		Analytics.trackCassette(cassetteInfo_.name);
	}

	/**
	 * Rebases the clock on the new position so later getCurrentPosition calls count from it.
	 */
	public void setCurrentTimePosition(long currentTimePosition_)
	{
		currentTimePosition = currentTimePosition_;
		setUpTapeBounds(currentTimePosition_);
		elapsedBase = currentTimePosition_;
		startTime = System.currentTimeMillis();
		drawCount = 0;
		invalidate();
	}

	/**
	 * This only stores the state and redraws; startAnimation or resume start the loop.
	 */
	public void setReelState(TransportCommand reelState_)
	{
		reelState = reelState_;
		invalidate();
	}

	public abstract void setUpTapeBounds(long timePosition);

	public void setMaxTimeLength(long maxTimeLength_)
	{
		maxTimeLength = maxTimeLength_;
		invalidate();
	}

	public void setRewindDirection(SeekDirection rewindDirection_)
	{
		rewindDirection = rewindDirection_;
		invalidate();
	}

	public void setSongInfo(MediaItem songInfo_)
	{
		songInfo = songInfo_;
	}

	public final void startAnimation()
	{
		startTime = System.currentTimeMillis();
		elapsedBase = currentTimePosition;

		if (!animating)
			animationRunnable.run();
	}

	public CassetteInfo getCassetteInfo()
	{
		return cassetteInfo;
	}

	/**
	 * Stop returns the stored position, Play adds the milliseconds since startTime to elapsedBase,
	 * and Rewind moves 30 times faster. Example: base 10000 with 2000 ms elapsed, rewinding
	 * backward, gives 10000 − 60000, clamped to 0.
	 */
	public long getCurrentPosition()
	{
		long result = 0;
		if (reelState == TransportCommand.Stop) {
			result = currentTimePosition;
		} else if (reelState == TransportCommand.Play) {
			result = elapsedBase + (System.currentTimeMillis() - startTime);
		} else if (reelState == TransportCommand.Rewind) {
			if (rewindDirection == SeekDirection.Forward) {
				result = elapsedBase + (System.currentTimeMillis() - startTime) * 30;
			} else {
				result = elapsedBase - (System.currentTimeMillis() - startTime) * 30;
			}
		}

		if (result < 0) {
			result = 0;
		} else if (result > maxTimeLength) {
			result = maxTimeLength;
		}

		return result;
	}

	public long getCurrentTimePosition()
	{
		return currentTimePosition;
	}

	public long getMaxTimeLength()
	{
		return maxTimeLength;
	}

	public TransportCommand getReelState()
	{
		return reelState;
	}

	public SeekDirection getRewindDirection()
	{
		return rewindDirection;
	}

	public MediaItem getSongInfo()
	{
		return songInfo;
	}
}

/*
 * Base meter view that taps the player's audio session with the platform Visualizer and turns
 * waveform captures into left and right level bytes for subclasses to draw. The constructor picks
 * the meter style and registers for animation-quality, broadcaster and session-id callbacks; a
 * session id then creates a disabled Visualizer. start and resume post a VisualizerRestarter 50 ms
 * later, which attaches a WaveformCaptureListener and enables capture; stop and freeze disable it
 * and drop the levels to the floor. The listener writes the level fields, decayRunnable and
 * getValueProvider read them, and dispose unregisters everything and releases the Visualizer.
 */
package app.vumeter;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.player2.PlaybackPolicy;
import app.prefs.MeterStyle;
import app.prefs.PlaybackLevel;
import app.service.PlaybackBus;
import app.util.ListenerHolder;
import logging.ErrorLogger;
import app.prefs2.AppState;
import attrs.StyleableAttrs;

import java.util.Random;

public abstract class BaseVuMeterView
		extends View
		implements VuMeter, AppState.TapeListener,
		ListenerHolder.BooleanListener, PlaybackBus.SessionIdListener {

	/**
	 * enabled means the meter is meant to run, paused means it is frozen; capture only proceeds
	 * when enabled and not paused.
	 */
	public boolean enabled, paused, visualizerSupported;

	public Visualizer visualizer;
	public MeterStyle type;
	public int captureRate, refreshDelay;
	public PlaybackLevel vuMode;

	public final Random random = new Random();
	public int frameCounter = 0;

	/**
	 * -127 is the floor level; every level field is reset to it when capture stops.
	 */
	public byte displayLeft = -127;
	public byte displayRight = -127;
	public byte peakLeft = -127;
	public byte peakRight = -127;
	public byte levelLeft = -127;
	public byte levelRight = -127;

	public int audioSessionId = -1;

	public final Handler handler = new Handler();
	/**
	 * Posted after each capture with refreshDelay, it moves the display values from the averaged
	 * step to the latest peak and redraws.
	 */
	public final Runnable decayRunnable = new Runnable() {
		@Override
		public final void run() {
			try {
				displayLeft = peakLeft;
				displayRight = peakRight;
				invalidate();
			}
			catch (Exception e) { ErrorLogger.log(e); }
		}
	};

	public BaseVuMeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			TypedArray typedArray = getContext().
					obtainStyledAttributes(attrs, StyleableAttrs.vuMeterAttrs, 0, 0);
			try {
				// The attribute indices follow the order of StyleableAttrs.vuMeterAttrs: index 1
				// is the style, index 0 the initial enabled flag.
				if (isInEditMode()) {
					int id = typedArray.getInt(1, 0);
					// Out-of-range style ids fall back to a fixed style, so a bad layout attribute
					// never indexes past the enum.
					type = id < 0 || id >= MeterStyle.values().length
							? MeterStyle.LedADL400
							: MeterStyle.values()[id];
				} else {
					// The stored style id is read once and cached in AppState; later views reuse
					// it. An id of 2 is the default, and any id outside 0 to values().length - 1
					// falls back to LedBoombox.
					if (!AppState.activeVUMeterLoaded) {
						int id = AppState.preferences.getInt("ActiveVUMeter", 2);
						AppState.activeVUMeter = (id < 0 || id > MeterStyle.values().length - 1)
								? MeterStyle.LedBoombox : MeterStyle.values()[id];
						AppState.activeVUMeterLoaded = true;
					}
					type = AppState.activeVUMeter;
				}
				enabled = typedArray.getBoolean(0, false);
				paused = false;
			}
			finally { typedArray.recycle(); }
			// The preview editor skips the capture-rate setup, but the listener registrations
			// below still run.
			if (!isInEditMode())
				updateCaptureRate(AppState.getAnimationQuality());
			AppState.animationQualityListeners.add(this);
			ListenerHolder.broadcaster.add(this);
			PlaybackBus.sessionIdListeners.add(this);
			visualizerSupported = PlaybackPolicy.hasRecordAudioPermission(getContext());
		}
		catch (Exception e) { ErrorLogger.log(e); }
	}

	/**
	 * Static so VisualizerRestarter can call it after its delay. It acts only when a Visualizer
	 * exists and is not yet enabled; the capture listener is attached at captureRate unless the
	 * mode is Disable, and the Visualizer is enabled either way, even when setDataCaptureListener
	 * throws IllegalStateException, which is logged.
	 */
	public static void attachVisualizer(final BaseVuMeterView _this) {
		if (_this.visualizer != null) {
			if (!_this.getVisualizerEnabled()) {
				try {
					if (_this.vuMode != PlaybackLevel.Disable) {
						if (_this.visualizer != null) {
							Visualizer.getMaxCaptureRate();
							_this.visualizer.setDataCaptureListener(
									new WaveformCaptureListener(_this),
									_this.captureRate,
									true,
									true);
						}
					}
				}
				catch (IllegalStateException e) {
					ErrorLogger.logWithMessage(e,
							"Exception was thrown on Visualizer.setDataCaptureListener");
				}
				_this.setVisualizerEnabled(true);
			}
		}
	}

	@Override
	public final void start() {
		// Needs both record-audio permission and an existing Visualizer; the attach is delayed 50
		// ms instead of run inline.
		if (!enabled) {
			if (visualizerSupported && visualizer != null) {
				enabled = true;
				new Handler().postDelayed(new VisualizerRestarter(this), 50);
			}
		}
	}

	@Override
	public final void onAnimationQualityChanged(PlaybackLevel vuMode) {
		try {
			Visualizer oldVisualizer = visualizer;
			// Whether capture was running is decided before the old Visualizer is released, so the
			// new one is reattached only in that case and never in Disable mode.
			boolean isAttachRequired = oldVisualizer != null
					&& enabled && !paused
					&& vuMode != PlaybackLevel.Disable;
			if (oldVisualizer != null) {
				oldVisualizer.release();
			}
			updateCaptureRate(vuMode);
			createVisualizer();
			if (isAttachRequired) {
				new Handler().postDelayed(new VisualizerRestarter(this), 50);
			}
		}
		catch (Exception e) { ErrorLogger.log(e); }
	}

	/**
	 * Maps the mode ordinal to a capture rate: ordinals 1 to 4 give 8000, 10000, 12000 and 14000,
	 * anything else 0. refreshDelay is half the period 1000 / (rate / 1000): 8000 gives 125,
	 * halved to 62, and 14000 gives about 71.4, cast to 35. A rate of 0 gives a delay of 0.
	 */
	public final void updateCaptureRate(PlaybackLevel playbackLevel) {
		this.vuMode = playbackLevel;
		int newHertz = 0;
		switch (this.vuMode.ordinal()) {
			case 1:
				newHertz = 8000;
				break;
			case 2:
				newHertz = 10000;
				break;
			case 3:
				newHertz = 12000;
				break;
			case 4:
				newHertz = 14000;
				break;
			default:
				break;
		}
		captureRate = newHertz;
		if (captureRate != 0) {
			double hz = captureRate;
			double ms = (1 / (hz / 1000.0)) * 1000.0;
			double halfMs = ms / 2.0;
			refreshDelay = (int) halfMs;
		}
		else refreshDelay = 0;
	}

	public final void createVisualizer() {
		// Permission is checked again each time, and no Visualizer is made before a session id
		// other than -1 has arrived.
		visualizerSupported = PlaybackPolicy.hasRecordAudioPermission(getContext());
		if (visualizerSupported && audioSessionId != -1) {
			synchronized (this) {
				try { visualizer = new Visualizer(audioSessionId); }
				catch (Throwable throwable) {
					// On a construction failure the field is set to null so later calls see that
					// there is no Visualizer.
					visualizer = null;
					ErrorLogger.logWithMessage(throwable, "Failed to create visualizer.");
					return;
				}
				// It starts disabled; attachVisualizer turns it on once the capture listener is
				// set.
				try { visualizer.setEnabled(false); }
				catch (Throwable throwable) {
					ErrorLogger.logWithMessage(throwable, "Failed to disable visualizer.");
				}
				// Index 1 of the capture size range is the largest size the platform allows.
				final int captureSize = Visualizer.getCaptureSizeRange()[1];
				visualizer.setCaptureSize(captureSize);
			}
		}
	}

	@Override
	public void dispose() {
		try {
			// Unregistering comes first so no callback can recreate a Visualizer while it is being
			// torn down.
			AppState.animationQualityListeners.remove(this);
			ListenerHolder.broadcaster.remove(this);
			PlaybackBus.sessionIdListeners.remove(this);
			Visualizer _visualizer = visualizer;
			if (_visualizer != null) {
				// The capture listener is cleared and any pending decay removed before release, so
				// no more frames or redraws reach this view.
				_visualizer.setDataCaptureListener(null, 0, false, false);
			}
			Handler _handler = handler;
			if (_handler != null) {
				_handler.removeCallbacks(decayRunnable);
			}
			if (_visualizer != null) {
				_visualizer.release();
			}
		} catch (Exception e) { ErrorLogger.log(e); }
	}

	@Override
	public final void stop() {
		if (enabled) {
			enabled = false;
			releaseVisualizer();
		}
	}

	public final void releaseVisualizer() {
		// The Visualizer object is kept and only disabled, so a later start or resume can reattach
		// it.
		if (visualizer != null && getVisualizerEnabled()) {
			setVisualizerEnabled(false);
			Visualizer _visualizer = visualizer;
			if (_visualizer != null) {
				_visualizer.setDataCaptureListener(null, 0, false, false);
			}
			Handler _handler = handler;
			if (_handler != null) {
				_handler.removeCallbacks(decayRunnable);
			}
		}
		// The reset runs even when capture was not active, so the meter always drops to the floor
		// and redraws.
		levelLeft = levelRight = peakLeft = peakRight = displayLeft = displayRight = -127;
		invalidate();
	}

	@Override
	public final void onStateChanged(boolean isClosing) {
		visualizerSupported = isClosing;
	}

	@Override
	public final void onSessionId(int sessionId) {
		setSessionId(sessionId);
	}

	/**
	 * Each new session id releases the current Visualizer and builds one for the new session;
	 * capture is not restarted here.
	 */
	public void setSessionId(int newId) {
		try {
			audioSessionId = newId;
			Visualizer oldVisualizer = visualizer;
			if (oldVisualizer != null) {
				oldVisualizer.release();
			}
			createVisualizer();
		}
		catch (Exception e) { ErrorLogger.log(e); }
	}

	@Override
	public final void resume() {
		if (paused) {
			paused = false;
			// Restarts through the same delayed path as start.
			new Handler().postDelayed(new VisualizerRestarter(this), 50);
		}
	}

	@Override
	public final void freeze() {
		if (!paused) {
			paused = true;
			releaseVisualizer();
		}
	}

	/**
	 * Reports false when there is no Visualizer or when reading its state throws
	 * IllegalStateException.
	 */
	private boolean getVisualizerEnabled() {
		boolean isEnabled = false;
		try {
			Visualizer _visualizer = visualizer;
			if (_visualizer != null) isEnabled = _visualizer.getEnabled();
		} catch (IllegalStateException e) {
			ErrorLogger.logWithMessage(e,
					"Exception was thrown on reading of Visualizer enabling state");
		}
		return isEnabled;
	}

	private void setVisualizerEnabled(boolean isEnabled) {
		try {
			Visualizer _visualizer = visualizer;
			if (_visualizer != null) {
				_visualizer.setEnabled(isEnabled);
				// The retry helper runs right after the set and confirms the new state.
				setVisualizerEnabledXiaomiFix(isEnabled);
			}
		}
		catch (Exception e) { ErrorLogger.log(e); }
	}

	// Some devices do not apply the enabled state at once, so it is retried a few times.
	private void setVisualizerEnabledXiaomiFix(boolean isEnabled) {
		try {
			// At most three checks, each sleeping 50 ms before trying again, so the calling thread
			// can block for up to 150 ms.
			for (int i = 0; i < 3; i++) {
				if (visualizer.getEnabled() != isEnabled) {
					Thread.sleep(50);
					visualizer.setEnabled(isEnabled);
				} else break;
			}
		}
		catch (IllegalStateException | InterruptedException e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public abstract void setVUScalingMode(ScalingMode value);

	public boolean getIsEnabled() {
		return enabled;
	}

	/**
	 * Returns a copy of the display values at the moment of the call, not a live view.
	 */
	public ValueSource getValueProvider() {
		return new ValueSnapshot(displayLeft, displayRight);
	}

	public void setIsEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getSessionId() {
		return audioSessionId;
	}

	public Visualizer getVisualizer() {
		return visualizer;
	}

	public MeterStyle getType() { return type; }

	@Override
	public void setType(MeterStyle value) {
		type = value;
		invalidate();
	}

	public void setVisualizer(Visualizer value) {
		this.visualizer = value;
	}
}

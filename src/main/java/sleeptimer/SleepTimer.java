/*
 * Runs a sleep timer on a java.util.Timer, optionally lowering the volume during its second half.
 * On expiry it pauses at once, fades out over a short curve first, or waits for the current track
 * to end. Expiry always finishes by setting the timing to 1, which SleepTimerHelper reports as
 * disabled, and by restoring the volume captured before any lowering. The wait-till-end path
 * stores that volume in the volume field and calls register(); it finishes in onTrackCompleted or
 * onServiceStateChanged, which both call unregister(). Preferences read here are loaded once and
 * cached in SettingsPrefs static fields.
 */
package sleeptimer;

import app.core.SortHelper;
import app.player.PlayerState;
import app.player2.CommandDispatcher;
import app.player2.PlayerController;
import app.service.PlaybackBus;
import app.settings2.SettingsPrefs;
import app.timer.TimedComponent;
import artwork.model.Disposable;
import logging.ErrorLogger;

import com.google.android.gms.internal.ads.SleepTimings;
import com.google.android.gms.internal.ads.xj0;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public final class SleepTimer extends TimedComponent implements Disposable {

	/**
	 * Volume to restore when the wait-till-end path finishes. It is set only when that path
	 * registers.
	 */
	public float volume;

	/**
	 * Fires once at the end of the full duration when no gradual lowering was requested. Its
	 * onSleepExpired is also the shared end step for both fade subclasses.
	 */
	public class SleepExpiryTask extends TimerTask {

		@Override
		public void run() {
			try {
				onSleepExpired(SettingsPrefs.getVolume(), false);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		public final void onSleepExpired(final float volumeLevel, final boolean fadeOutDone) {
			// stop() runs first on every path, before the timer field is replaced for the curve
			// fade below.
			stop();
			if (!fadeOutDone) {
				// The preference is read once, then taken from the cached static flag.
				if (!SettingsPrefs.sleepTimerWaitTillEndLoaded) {
					SettingsPrefs.sleepTimerWaitTillEnd = SettingsPrefs.prefs.getBoolean("SleepTimerWaitTillEnd", false);
					SettingsPrefs.sleepTimerWaitTillEndLoaded = true;
				}
				if (SettingsPrefs.sleepTimerWaitTillEnd) {
					// If nothing is playing there is no track end to wait for. The timer is
					// cleared and the volume restored without sending a pause.
					if (PlaybackBus.serviceState == PlayerState.Playing) {
						volume = volumeLevel;
						register();
					} else {
						SettingsPrefs.setSleepTiming(1);
						applyVolume(volumeLevel);
					}
				} else {
					if (!SettingsPrefs.sleepTimerFadingOutLoaded) {
						SettingsPrefs.sleepTimerFadingOut = SettingsPrefs.prefs.getBoolean("SleepTimerFadingOut", true);
						SettingsPrefs.sleepTimerFadingOutLoaded = true;
					}
					// Fading puts a fresh Timer into timer: the first step runs after 100 ms, then
					// every 150 ms.
					if (SettingsPrefs.sleepTimerFadingOut) {
						timer = new Timer();
						timer.schedule(new CurveFadeTask(volumeLevel), 100, 50 * 3);
					} else {
						stopAndSetVolume(volumeLevel);
					}
				}
			} else {
				// fadeOutDone is true only once CurveFadeTask has finished, so the curve never
				// starts itself again.
				stopAndSetVolume(volumeLevel);
			}
		}
	}

	/**
	 * Runs 50 times, starting at half the duration. Example: for 1,800,000 ms the first run is at
	 * 900,000 ms and the period is 18,000 ms, so step 50 arrives at 1,782,000 ms.
	 */
	public final class LinearFadeTask extends SleepExpiryTask {

		public float stepVolume;
		public float startVolume;

		public int step = 0;

		@Override
		public final void run() {
			try {
				step++;
				if (step < 50) {
					final float currentVolumeLevel = SettingsPrefs.getVolume();
					if (step == 1) {
						startVolume = currentVolumeLevel;
						// Each step lowers the volume by 1/100 of the starting level, so after 49
						// steps it is about 51% of that level. Example: a start of 80 gives steps
						// of 0.8 and ends near 40.8.
						stepVolume = (currentVolumeLevel / 2.0F) / 50;
					}
					// Subtracts from the live volume, so a change made during the fade carries on
					// from the new level.
					float volumeLevel = currentVolumeLevel - stepVolume;
					if (volumeLevel >= 0) {
						applyVolume(volumeLevel);
					}
				} else {
					// Passes the volume from before the lowering, so the end step can restore it.
					onSleepExpired(startVolume, false);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}

	/**
	 * Scales the volume captured at its first step by a fixed curve over 20 steps. It then
	 * finishes with fadeOutDone true, which pauses and restores targetVolume. With the 100 ms
	 * delay and 150 ms period, the end step runs at 3,100 ms.
	 */
	public final class CurveFadeTask extends SleepExpiryTask {

		public final float targetVolume;
		public float startVolume;

		public int step = 0;
		private static final int LENGTH = 20;

		public CurveFadeTask(final float targetVolume) {
			this.targetVolume = targetVolume;
		}

		@Override
		public final void run() {
			try {
				step++;
				if (step <= LENGTH) {
					if (step == 1) {
						startVolume = SettingsPrefs.getVolume();
					}
					// Example: step 5 gives x=0.25, between 0.2 and 0.3, so y = 0.956 + (0.916 −
					// 0.956) × 0.5 = 0.936. Step 20 gives x=1.0 and y=0.
					float volumeLevel = startVolume * (float) getReverseCurveValue((float) (step) / (LENGTH));
					if (volumeLevel >= 0) {
						applyVolume(volumeLevel);
					}
				} else {
					onSleepExpired(targetVolume, true);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		/**
		 * Paired sample points: yCurve[i] is the volume factor at xCurve[i]. Both arrays must keep
		 * the same length, and xCurve must rise.
		 */
		private double[] xCurve = {0.0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9, 1.0};
		private double[] yCurve = {1.0, 0.984, 0.956, 0.916, 0.864, 0.797, 0.713, 0.608, 0.473, 0.29, 0.0};

		// Linearly interpolates the fade-out curve at the given position.
		private double getReverseCurveValue(double xValue) {
			xValue = Math.abs(xValue);

			// Inputs beyond either end return that end's value.
			if (xValue < xCurve[0]) {
				return yCurve[0];
			} else if (xValue > xCurve[xCurve.length - 1]) {
				return yCurve[yCurve.length - 1];
			}

			for (int i = 0; i < (xCurve.length - 1); i++) {
				// Each segment covers x above xCurve[i] up to and including xCurve[i+1]; run only
				// passes values from 0.05 to 1.0.
				if ((xValue > xCurve[i]) && (xValue <= xCurve[i + 1])) {
					double yValue = yCurve[i] + ((yCurve[i + 1] - yCurve[i]) * (xValue - xCurve[i]) / (xCurve[i + 1] - xCurve[i]));
					return yValue;
				}
			}
			return 0.0;
		}
	}

	/**
	 * Applies the volume to the player and tells every listener to refresh.
	 */
	public final void applyVolume(float volumeInPercents) {
		// When muted nothing changes: not the stored volume, not the player and not the listeners.
		if (!SettingsPrefs.isVolumeMute()) {
			SettingsPrefs.setVolume(volumeInPercents);
			PlayerController playerController = SortHelper.<PlayerController>getComponent(PlayerController.class);
			if (playerController != null) {
				// The stored setting value is converted by xj0.gain before it reaches the player.
				float volumeLevel = xj0.gain(volumeInPercents);
				playerController.setVolume(volumeLevel);
			}

			// listeners is inherited from TimedComponent; a null callback list is skipped.
			final ArrayList<Tickable> listItems = listeners.callbacks;
			if (listItems != null) {
				for (Tickable listener : listItems) {

					// Let every listener refresh itself.
					listener.onTick();
				}
			}
		}
	}

	public final void stopAndSetVolume(final float volumeLevel) {
		// Pauses, marks the timer disabled with timing 1, then restores the given volume.
		CommandDispatcher.dispatch("PAUSE");
		SettingsPrefs.setSleepTiming(1);

		applyVolume(volumeLevel);
	}

	public void startSleepTimer(int minutes) {
		long duration = SleepTimings.millis(minutes);
		// A duration of 0 or less schedules nothing.
		if (duration > 0) {
			timer = new Timer();
			if (!SettingsPrefs.sleepTimerDecreasingLoaded) {
				SettingsPrefs.sleepTimerDecreasing = SettingsPrefs.prefs.getBoolean("SleepTimerDecreasing", true);
				SettingsPrefs.sleepTimerDecreasingLoaded = true;
			}
			// Gradual lowering spreads 50 steps over the second half of the duration; otherwise
			// one task fires at the full duration.
			if (SettingsPrefs.sleepTimerDecreasing) {
				timer.schedule(new LinearFadeTask(), duration / 2, (duration / 2) / 50);
			} else {
				timer.schedule(new SleepExpiryTask(), duration);
			}
		}
	}

	@Override
	public final void onTrackCompleted() {
		try {
			// Called when the awaited track ends: pause, disable and restore the volume, then
			// unregister.
			stopAndSetVolume(volume);
			unregister();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final void onServiceStateChanged(PlayerState value) {
		try {
			// A pause or stop before the track ends also finishes the wait. No pause command is
			// needed, so this path only disables the timer and restores the volume.
			if ((value == PlayerState.Paused) || (value == PlayerState.Stopped)) {
				final float volumeLevel = volume;

				SettingsPrefs.setSleepTiming(1);
				applyVolume(volumeLevel);

				unregister();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

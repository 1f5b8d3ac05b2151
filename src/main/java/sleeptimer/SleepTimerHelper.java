/*
 * Applies a new sleep timing: it saves the timing, restarts the SleepTimer component and shows a
 * short message. Timing 1 gets the disabled notice; any other timing gets the local end time.
 * Errors are logged rather than thrown.
 */
package sleeptimer;

import android.content.Context;

import app.core.SortHelper;
import app.settings2.SettingsPrefs;
import logging.ErrorLogger;

import com.google.android.gms.internal.ads.SleepTimings;
import com.google.android.gms.internal.ads.Messages;
import com.syterel.compactcassette.R;

import java.text.DateFormat;
import java.util.Calendar;

public final class SleepTimerHelper {

	public static void setSleepTimer(Context ctx, final int timing) {
		try {
			// Saved before the restart, so the timing persists even when no SleepTimer component
			// exists. In that case no message is shown.
			SettingsPrefs.setSleepTiming(timing);

			final SleepTimer sleepTimer = SortHelper.<SleepTimer>getComponent(SleepTimer.class);
			if (sleepTimer != null) {
				// A separate catch, so a failed restart still shows the message.
				try {
					sleepTimer.stop();
					sleepTimer.startSleepTimer(timing);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				showSleepTimerMessage(ctx, timing);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public static void showSleepTimerMessage(Context ctx, final int timing) {
		try {
			String message;
			if (timing == 1) {
				message = ctx.getString(R.string.sleep_timer_disabled);
			} else {
				Calendar date = Calendar.getInstance();
				// The end time is now plus the duration in whole seconds. Example: 1,800,000 ms
				// adds 1800 seconds, so at 22:10 the message shows 22:40 in the short local
				// format.
				date.add(Calendar.SECOND, (int) (SleepTimings.millis(timing) / 1000));
				message = String.format(ctx.getString(R.string.sleep_timer_enabled),
					DateFormat.getTimeInstance(DateFormat.SHORT).format(date.getTime()));
			}
			Messages.show(ctx, message, 3);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

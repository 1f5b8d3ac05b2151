/*
 * Handles confirmation of a sleep-timer dialog. A stored timing of 1, the disabled value, is
 * applied again directly. Any other timing opens SleepTimerOptionsDialog, themed when a
 * ThemeProvider exists, with a SleepTimerSelectionListener carrying the helper, the context and
 * the current timing. Failures are logged.
 */
package sleeptimer;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import app.core.SortHelper;
import app.core.ThemeProvider;
import app.dialog2.BaseDialog;
import app.dialog2.SleepTimerOptionsDialog;
import app.settings2.SettingsPrefs;
import logging.ErrorLogger;

public final class SleepTimerDialogAction implements BaseDialog.ConfirmListener {

	public final FragmentManager fragment;
	public final Context context;
	public final SleepTimerHelper helper;

	public SleepTimerDialogAction(final SleepTimerHelper helper, final Context context, final FragmentManager fragment) {
		this.helper = helper;
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	public final void onConfirm() {
		try {
			final int minutes = SettingsPrefs.getSleepTiming();
			if (minutes == 1) {
				// Applying 1 stops the running timer and shows the disabled message through
				// SleepTimerHelper.
				SleepTimerHelper.setSleepTimer(context, minutes);
			} else {
				SleepTimerOptionsDialog dialog = new SleepTimerOptionsDialog();
				ThemeProvider theme = SortHelper.<ThemeProvider>getComponent(ThemeProvider.class);
				// Without a ThemeProvider the dialog keeps its default style.
				if (theme != null) {
					dialog.setDisplayStyle(theme.getDialogThemeResId());
				}
				dialog.confirmListener = new SleepTimerSelectionListener(helper, context, minutes);
				dialog.show(fragment, SleepTimerOptionsDialog.class.getSimpleName());
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

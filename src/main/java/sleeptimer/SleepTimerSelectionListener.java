package sleeptimer;

import android.content.Context;

import app.dialog2.BaseDialog;

/**
 * Confirm handler of the sleep timer options: starts the timer with the chosen timing.
 */
public final class SleepTimerSelectionListener implements BaseDialog.ConfirmListener {

	public final SleepTimerHelper helper;
	public final Context context;
	public final int timing;

	public SleepTimerSelectionListener(final SleepTimerHelper helper, final Context context, final int timing) {
		this.helper = helper;
		this.context = context;
		this.timing = timing;
	}

	@Override
	public final void onConfirm() {
		// The timer starts only when the dialog is confirmed, with the timing given at
		// construction.
		SleepTimerHelper.setSleepTimer(context, timing);
	}
}

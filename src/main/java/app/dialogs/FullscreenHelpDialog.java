/*
 * Platform Dialog created by HelpDialog with its theme; on back press it calls the host's cancel
 * listener if one is set, then dismisses itself.
 */
package app.dialogs;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import app.dialog2.BaseDialog;
import logging.ErrorLogger;

public final class FullscreenHelpDialog extends Dialog {

	public final HelpDialog host;

	public FullscreenHelpDialog(HelpDialog host, FragmentActivity context, int themeResId) {
		super(context, themeResId);
		this.host = host;
	}

	@Override public final void onBackPressed() {
		try {
			BaseDialog dialog = this.host;
			int value = HelpDialog.DEFAULT_VALUE;
			// A null listener skips straight to dismiss.
			if (dialog.cancelListener != null) {
				dialog.cancelListener.onCancel();
			}
			dismiss();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

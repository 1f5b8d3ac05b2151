/*
 * Dialog used by AgreementDialogFragment: on a back press it calls the fragment's cancel listener
 * when one is set and then dismisses itself, logging any exception instead of letting it escape.
 */
package app.dialog2;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import logging.ErrorLogger;

public final class BackAwareDialog extends Dialog {

    public final AgreementDialogFragment fragment;

    @Override
    public final void onBackPressed() {
        try {
            BaseDialog.CancelListener cancelListener = this.fragment.cancelListener;
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public BackAwareDialog(AgreementDialogFragment agreementDialogFragment, FragmentActivity activity, int i) {
        super(activity, i);
        this.fragment = agreementDialogFragment;
    }
}

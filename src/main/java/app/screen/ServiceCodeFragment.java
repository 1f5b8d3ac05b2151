/*
 * Lets a long click on the instance number open a text dialog for a service code. The entered text
 * is stripped of separators, parsed as hexadecimal and checked by NativeHelper against the
 * session's instance number. On success the main activity is marked purchased and a confirmation
 * message is shown. Closing the dialog schedules ShowcaseReopenTask through DismissListener.
 */
package app.screen;

import android.text.TextUtils;

import com.google.android.gms.internal.ads.Screens;
import com.google.android.gms.internal.ads.Messages;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Classes.Helpers.NativeHelper;

import app.settings2.SessionPrefs;
import app.dialog2.EditBoxDialogFragment;
import logging.ErrorLogger;
import app.settings3.AppInfoFragment;
import app.ui.PurchaseActivity;

public class ServiceCodeFragment extends AppInfoFragment {
    public static final int requestCode = 0;

    @Override // app.settings3.AppInfoFragment
    public final void onInstanceNumberLongClick() {
        try {
            EditBoxDialogFragment newInstance = EditBoxDialogFragment.newInstance(R.string.msgbox_service_code, R.string.msgbox_service_code_desc, "", R.attr.attrIconSettings);
            newInstance.listener = new EditBoxDialogFragment.OnTextEnteredListener() {
                @Override // app.dialog2.EditBoxDialogFragment.OnTextEnteredListener
                public final void onTextEntered(String str) {
                    boolean z;
                    int i = ServiceCodeFragment.requestCode;
                    ServiceCodeFragment fragment = ServiceCodeFragment.this;
                    fragment.getClass();
                    try {
                        PurchaseActivity activity = Screens.mainActivity();
                        // Empty input, or no main activity, ends here with no message.
                        if (!TextUtils.isEmpty(str) && activity != null) {
                            // Spaces, hyphens, commas and dots are removed, so " 1a-2b.3c "
                            // becomes "1a2b3c".
                            String replace = str.trim().replace(" ", "").replace("-", "").replace(",", "").replace(".", "");
                            try {
                                // This first parse only checks the format; non-hex characters or a
                                // value beyond the signed 64-bit range fail it. For example
                                // "ffffffffffffffff" has 16 hex digits but exceeds Long.MAX_VALUE,
                                // so it is rejected and verification is skipped.
                                Long.parseLong(replace, 16);
                                z = true;
                            } catch (Exception unused) {
                                z = false;
                            }
                            // Verification receives 0, the parsed value and SessionPrefs' instance
                            // number; a false result leaves the purchase state unchanged and shows
                            // nothing.
                            if (z && NativeHelper.verifyPurchaseCode(0, Long.parseLong(replace, 16), SessionPrefs.getInstanceNumber())) {
                                activity.markPurchased();
                                Messages.show(fragment.requireContext(), fragment.getResources().getString(R.string.message_service_code_activated), 3);
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            };
            newInstance.dismissListener = new DismissListener();
            newInstance.show(getParentFragmentManager(), "showServiceCodeDialog");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

/*
 * A dialog that asks for one line of text, with a title, a message, a header icon and a button set
 * taken from its arguments Bundle. newInstance builds that Bundle and applies the theme's dialog
 * style. onCreateView binds the views and fills them from the arguments. onClick checks the entry
 * and passes the trimmed text to the OnTextEnteredListener, then hides the keyboard and dismisses.
 * onDismiss notifies the OnDismissListener and restores the system bars.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.o_2;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.internal.ads.Screens;
import com.google.android.gms.internal.ads.SystemBars;
import com.syterel.compactcassette.R;

import app.core.SortHelper;
import app.core.ThemeProvider;
import logging.ErrorLogger;
import msgbox.MessageButtons;
import theme.ThemeUtils;

import java.lang.ref.WeakReference;

public class EditBoxDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnTextEnteredListener {
        void onTextEntered(String value);
    }

    /**
     * Set in onAttach. A weak reference so the fragment does not keep the context from being
     * collected; every use checks for a null context first.
     */
    public WeakReference<Context> contextRef;

    public OnDismissListener dismissListener;
    public EditText inputField;
    public Button negativeButton;
    /**
     * Optional; when null, a valid entry still closes the dialog but the text goes nowhere.
     */
    public OnTextEnteredListener listener;
    public Button positiveButton;

    public View rootView;

    /**
     * Needs a live dialog window, because the window token comes from its decor view. Any failure
     * is only logged.
     */
    public final void hideKeyboard() {
        try {
            Context context = o_2.referent(this.contextRef);
            if (context != null) {
                ((InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 2);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            if (v.getId() == R.id.positive_button) {
                String value = this.inputField.getText().toString();
                // A blank or whitespace-only entry shows a toast and returns early, so the dialog
                // stays open with the keyboard up.
                if (value.trim().isEmpty()) {
                    String res = getResources().getString(R
                            .string.msgbox_value_not_entered);
                    Context context = o_2.referent(this.contextRef);
                    if (context != null) {
                        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                } else if (this.listener != null) {
                    // The listener receives the trimmed text: "  Rock " arrives as "Rock".
                    this.listener.onTextEntered(value.trim());
                }
            } else if (v.getId() != R.id.negative_button) {
                return;
            }
            hideKeyboard();
            dismiss();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.dialog_edit_box, null);
        // A failure binding views is logged and setup still continues, so the argument handling
        // below may then hit null buttons.
        try {
            TextView textTitle = (TextView) this.rootView.findViewById(R.id.txt_title);
            TextView textMessage = (TextView) this.rootView.findViewById(R
                    .id.txt_message);
            this.inputField = (EditText) this.rootView.findViewById(R.id.ed_value);
            this.positiveButton = (Button) this.rootView.findViewById(R.id.positive_button);
            this.positiveButton.setOnClickListener(this);
            this.negativeButton = (Button) this.rootView.findViewById(R.id.negative_button);
            this.negativeButton.setOnClickListener(this);
            Screens.onButtonsBound(this.negativeButton, this.positiveButton);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        Bundle args = getArguments();
        // Without arguments, the layout's default texts and buttons are left as they are.
        if (args != null) {
            String value;
            int iconId;
            int pos;
            int neg;
            int title = args.getInt("title", -1);
            TextView textTitle = (TextView) this.rootView.findViewById(R.id.txt_title);
            // -1 marks a missing title, message or icon and keeps what the layout shows.
            if (title != -1) {
                textTitle.setText(getResources().getString(title));
            }
            int message = args.getInt("message", -1);
            TextView textMessage = (TextView) this.rootView.findViewById(R.id.txt_message);
            if (message != -1) {
                textMessage.setText(getResources().getString(message));
            }
            value = args.getString("value");
            this.inputField = (EditText) this.rootView.findViewById(R.id.ed_value);
            this.inputField.setText(value);
            if (value != null) {
                // Places the cursor after the prefilled text so typing appends to it.
                this.inputField.setSelection(value.length());
            }
            this.inputField.requestFocus();
            getDialog().getWindow().setSoftInputMode(4);
            // Unknown or missing button sets leave both codes at -1, which hides both buttons.
            MessageButtons buttons = (MessageButtons) args.getSerializable("buttons");
            pos = -1;
            neg = -1;
            if (buttons == MessageButtons.Ok) {
                pos = R.string.msgbox_dialog_ok;
            } else if (buttons == MessageButtons.OkCancel) {
                pos = R.string.msgbox_dialog_ok;
                neg = R.string.msgbox_dialog_cancel;
            } else if (buttons == MessageButtons.YesNo) {
                pos = R.string.msgbox_dialog_yes;
                neg = R.string.msgbox_dialog_no;
            } else if (buttons == MessageButtons.ApplyCancel) {
                pos = R.string.msgbox_dialog_apply;
                neg = R.string.msgbox_dialog_no;
            } else if (buttons == MessageButtons.GotIt) {
                pos = R.string.msgbox_dialog_got_it;
            }
            if (pos != -1) {
                this.positiveButton.setText(getResources().getString(pos));
            }
            if (neg != -1) {
                this.negativeButton.setText(getResources().getString(neg));
            }

            // A button is shown only when a label was chosen for it. Ok and GotIt therefore give a
            // single positive button.
            positiveButton.setVisibility(pos != -1 ? View.VISIBLE : View.GONE);
            negativeButton.setVisibility(neg != -1 ? View.VISIBLE : View.GONE);

            iconId = args.getInt("header_icon", -1);
            if (iconId != -1) {
                ((ImageView) this.rootView.findViewById(R.id.image)).setImageDrawable(
                        ThemeUtils.resolveDrawable(iconId, this.rootView.getContext().getTheme()));
            }
        }
        return this.rootView;
    }

    /**
     * Always uses OkCancel. The dialog style is applied only when a ThemeProvider component is
     * available.
     */
    public static EditBoxDialogFragment newInstance(int titleId, int messageId, String value, int iconId) {
        MessageButtons messageButtons = MessageButtons.OkCancel;
        EditBoxDialogFragment messageBoxFragment = new EditBoxDialogFragment();
        ThemeProvider themeProvider = SortHelper.getComponent(ThemeProvider.class);
        if (themeProvider != null) {
            messageBoxFragment.setStyle(STYLE_NO_TITLE, themeProvider.getDialogThemeResId());
        }
        Bundle data = new Bundle();
        data.putInt("title", titleId);
        data.putInt("message", messageId);
        data.putString("value", value);
        data.putSerializable("buttons", messageButtons);
        data.putInt("header_icon", iconId);
        messageBoxFragment.setArguments(data);
        return messageBoxFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The dismiss listener runs after the fragment's own dismissal handling and before the
        // system bars are restored.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
        SystemBars.restoreAfterDialog();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.contextRef = new WeakReference<>(context);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

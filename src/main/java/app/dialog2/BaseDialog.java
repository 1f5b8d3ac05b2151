/*
 * Two-button dialog fragment: it inflates its layout, wires the positive and negative buttons to
 * itself, and turns a click on either button into a call on the matching listener followed by
 * dismissal. Subclasses replace onCreateView or bindButtons to supply another layout or fill in
 * text. Callers set confirmListener or cancelListener before the user clicks.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.internal.ads.Screens;
import com.google.android.gms.internal.ads.SystemBars;
import com.syterel.compactcassette.R;

import logging.ErrorLogger;

public class BaseDialog extends DialogFragment implements View.OnClickListener
{
    public View rootView;
    public Button positiveButton, negativeButton;

    /**
     * Both listeners are optional; when one is null, a click on its button only dismisses the
     * dialog.
     */
    public ConfirmListener confirmListener;
    public CancelListener cancelListener;

    public interface ConfirmListener
    {
        void onConfirm();
    }

    public interface CancelListener
    {
        void onCancel();
    }

    /**
     * Shows the dialog in the given theme (a dialog style of the app's theme). The layouts draw
     * their own title, so the window has none.
     */
    public final void setDisplayStyle(int themeResId)
    {
        setStyle(DialogFragment.STYLE_NO_TITLE, themeResId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Buttons are looked up in the freshly inflated view, so bindButtons must run after
        // rootView is assigned.
        rootView = inflater.inflate(R.layout.dialog_message_box, null);
        bindButtons();

        return rootView;
    }

    public void bindButtons()
    {
        try
        {
            positiveButton = (Button) rootView.findViewById(R.id.positive_button);
            // A layout without one of the buttons is allowed; that button field stays null and is
            // not wired.
            if (positiveButton != null)
                positiveButton.setOnClickListener(this);
            negativeButton = (Button) rootView.findViewById(R.id.negative_button);
            if (negativeButton != null)
                negativeButton.setOnClickListener(this);

            Screens.onButtonsBound(negativeButton, positiveButton);
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Final, so every subclass calls SystemBars.restoreAfterDialog after the framework's own
        // dismissal handling.
        SystemBars.restoreAfterDialog();
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            if (v.getId() == R.id.positive_button)
            {
                if (confirmListener != null)
                confirmListener.onConfirm();
            }
            else if (v.getId() == R.id.negative_button)
            {
                if (cancelListener != null)
                cancelListener.onCancel();
            }
            else
            {
                // Clicks from any other view leave the dialog open.
                return;
            }

            // Reached only for the two buttons. If a listener throws, the catch below logs it and
            // the dialog stays open.
            dismiss();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}

/*
 * Message box built on BaseDialog. The factories put the title, message, button set and header
 * icon into fragment arguments. onCreateView inflates the layout, binds the buttons through the
 * base class, fills in the texts, and uses the MessageButtons value to decide which buttons show.
 * What confirm or cancel does is left to the caller, through BaseDialog's confirmListener and
 * cancelListener.
 */
package app.dialog2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.compactcassette.R;

import app.core.SortHelper;
import app.core.ThemeProvider;
import msgbox.MessageButtons;
import logging.ErrorLogger;
import theme.ThemeUtils;

public class MessageBoxDialog extends BaseDialog
{
    public static MessageBoxDialog newInstanceFromResources(Context ctx, int titleResId, int messageResId, MessageButtons buttons, int headerIcon)
    {
        Resources r = ctx.getResources();
        // Strings are resolved here, at creation, so the arguments carry final text rather than
        // resource ids.
        return newInstance(r.getString(titleResId),
                r.getString(messageResId),
                buttons,
                headerIcon);
    }

    public static MessageBoxDialog newInstance(String headline, String message, MessageButtons buttons, int headerIcon)
    {
        MessageBoxDialog dialog = new MessageBoxDialog();

        // The dialog theme is applied only when a ThemeProvider is registered; otherwise the dialog
        // keeps its default.
        ThemeProvider provider = SortHelper.getComponent(ThemeProvider.class);
        if (provider != null)
            dialog.setStyle(STYLE_NO_TITLE, provider.getDialogThemeResId());

        Bundle arg = new Bundle();
        arg.putString("title", headline);
        arg.putString("message", message);
        // Stored as a Serializable and read back with a cast in onCreateView.
        arg.putSerializable("buttons", buttons);
        arg.putInt("header_icon", headerIcon);
        dialog.setArguments(arg);

        return dialog;
    }

    @Override
    public final void bindButtons()
    {
        super.bindButtons();
        try
        {
            TextView title = (TextView)rootView.findViewById(R.id.txt_title);
            TextView txt = (TextView)rootView.findViewById(R.id.txt_message);
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.dialog_message_box, null);
        // Must run before the arguments are applied, because it sets the positiveButton and
        // negativeButton fields used below.
        bindButtons();
        try
        {
            Bundle args = getArguments();
            if (args != null)
            {
                String title = args.getString("title");
                TextView titleTextView = (TextView)rootView.findViewById(R.id.txt_title);
                titleTextView.setText(title);

                String message = args.getString("message");
                TextView msgTextView = (TextView)rootView.findViewById(R.id.txt_message);
                msgTextView.setText(message);

                MessageButtons buttons = (MessageButtons)args.getSerializable("buttons");
                // A value of -1 marks a button with no label, and that button is hidden. For
                // example, YesNo gives yes and no labels and shows both buttons, while Ok and
                // GotIt set only ok and so show a single button.
                int ok = -1;
                int cancel= -1;
                if (buttons == MessageButtons.Ok)
                {
                    ok = R.string.msgbox_dialog_ok;
                }
                else if (buttons == MessageButtons.OkCancel)
                {
                    ok = R.string.msgbox_dialog_ok;
                    cancel= R.string.msgbox_dialog_cancel;
                }
                else if (buttons == MessageButtons.YesNo)
                {
                    ok= R.string.msgbox_dialog_yes;
                    cancel= R.string.msgbox_dialog_no;
                }
                else if (buttons == MessageButtons.ApplyCancel)
                {
                    ok = R.string.msgbox_dialog_apply;
                    cancel= R.string.msgbox_dialog_no;
                }
                else if (buttons == MessageButtons.GotIt)
                {
                    ok = R.string.msgbox_dialog_got_it;
                }

                if (ok != -1)
                    positiveButton.setText(getResources().getString(ok));

                if (cancel != -1)
                    negativeButton.setText(getResources().getString(cancel));

                    // A null or unlisted button value leaves both ids at -1, so both buttons are
                    // hidden.
                    positiveButton.setVisibility(ok != -1 ? View.VISIBLE : View.GONE);
                    negativeButton.setVisibility(cancel == -1 ? View.GONE : View.VISIBLE);

                // When only the positive button is used, the separator is hidden and the positive
                // button's layout weight is raised to 10.
                if (cancel == -1)
                {
                    rootView.findViewById(R.id.button_separator).setVisibility(View.GONE);
                    LinearLayout.LayoutParams lpNeutralButton = (LinearLayout.LayoutParams)positiveButton.getLayoutParams();
                    lpNeutralButton.weight = 10;
                    positiveButton.setLayoutParams(lpNeutralButton);
                }

                int iconRes = args.getInt("header_icon", -1);
                // The id is resolved with the view's theme, which lets callers pass a theme
                // attribute such as R.attr.attrIconTrashCan.
                if (iconRes != -1)
                {
                    ImageView imgIcon = (ImageView)rootView.findViewById(R.id.image);
                    imgIcon.setImageDrawable(ThemeUtils.getThemedDrawable(iconRes, rootView.getContext().getTheme()));
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure here, such as a layout missing one of the views, is logged, and the
            // partly filled view is still returned.
            ErrorLogger.log(ex);
        }
        return rootView;
    }
}

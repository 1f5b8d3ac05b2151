package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.quickaction.QuickAction;
import app.quickaction.QuickActionPopup;
import ui.ItemClickListener;

import java.util.ArrayList;

/**
 * A popup window holding quick actions. Subclasses inflate the content and place the window; a
 * tap on an action goes to the action listener and closes the popup unless the action is sticky.
 * orientation is 1 for a vertical layout and 0 for a horizontal one; anchorOrientation chooses
 * top/bottom (1) or side (0) arrows and starts equal to it.
 */
public abstract class BasePopup implements QuickActionPopup, PopupWindow.OnDismissListener, ItemClickListener {
    public final Context context;
    public final WindowManager windowManager;
    public final PopupWindow popupWindow;
    public View rootView;
    public View popupView;
    public final ArrayList<QuickAction> actions = new ArrayList<>();
    public final int orientation;
    public int anchorOrientation;
    public ActionListener actionListener;
    public DismissListener dismissListener;
    public boolean actionTaken;

    public BasePopup(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        // Starts out equal to orientation; subclasses may change the arrow side without changing
        // the layout.
        this.anchorOrientation = orientation;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.popupWindow = new PopupWindow(context);
    }

    public void addAction(QuickAction action) {
        actions.add(action);
    }

    /** The action with the given action id, or null. */
    @Override
    public QuickAction getAction(int actionId) {
        for (QuickAction action : actions) {
            // When ids repeat, the first match wins.
            if (action.actionId == actionId) return action;
        }
        return null;
    }

    /** The action at the given position, or null outside the list. */
    @Override
    public QuickAction getActionOrNull(int position) {
        return position >= 0 && position < actions.size() ? actions.get(position) : null;
    }

    /** Sets up the window before it is shown: wrap-content size, focus, closing on outside taps. */
    public void preShow() {
        // The content view must be set before preShow, otherwise IllegalStateException.
        if (popupWindow.getContentView() == null) {
            throw new IllegalStateException("The popup has no content view");
        }
        // A non-null background, even a transparent one, is needed for outside touches to dismiss
        // the window on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable also lets the back key close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /** A tap on the action at position: reports it, then closes the popup unless it is sticky. */
    @Override
    public void onItemClick(View view, int position) {
        QuickAction action = getActionOrNull(position);
        // Positions outside the list are ignored.
        if (action == null) return;
        if (actionListener != null) {
            // The listener runs before dismissal, so the popup is still showing while it runs.
            actionListener.onAction(this, position, action.actionId);
        }
        if (!action.sticky) {
            // Set before dismiss, so onDismiss skips the dismiss listener.
            actionTaken = true;
            dismiss();
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /** Window dismissal; the dismiss listener hears only of closes without a chosen action. */
    @Override
    public void onDismiss() {
        // actionTaken is not reset in this class, so after an action has closed the popup, later
        // dismissals stay silent too.
        if (!actionTaken && dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void dispose() {
        // Listeners are cleared before dismiss, so disposing reports neither an action nor a
        // dismissal.
        actionListener = null;
        dismissListener = null;
        dismiss();
    }

    public interface ActionListener {
        void onAction(QuickActionPopup popup, int position, int actionId);
    }

    public interface DismissListener {
        void onDismiss();
    }
}

package menus;

import android.content.Context;
import android.widget.PopupWindow;

import app.quickaction.BaseQuickActionPopup;
import app.quickaction.QuickActionPopup;

/**
 * Vertical quick-action menu whose taps go to an ItemSelectedListener. alignment records the
 * side the playlist is placed on (1 left, 2 right).
 */
public final class PopupMenuBuilder extends BaseQuickActionPopup {

    public interface ItemSelectedListener {
        void onItemSelected(PopupMenuBuilder popup, int position, int actionId);
    }

    public int alignment;
    public final PopupWindow window;
    public ItemSelectedListener itemSelectedListener;

    public PopupMenuBuilder(Context context) {
        // 1 makes the menu vertical.
        super(context, 1);
        // The same window object as the base popupWindow.
        window = popupWindow;
        actionListener = new ActionListener() {
            @Override
            public void onAction(QuickActionPopup popup, int position, int actionId) {
                // Taps are dropped while no listener is set. The listener gets this builder, not
                // the base popup type.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(PopupMenuBuilder.this, position, actionId);
                }
            }
        };
    }
}

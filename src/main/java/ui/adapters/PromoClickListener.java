/*
 * Handles a tap on one page of a PromoPagerAdapter. It looks up the page's NameIndexPair and asks
 * the registered ConfigProvider to remove the value stored under the item's name. It calls
 * onReviewed on the dialog only when removal returns true, then dismisses the dialog.
 */
package ui.adapters;

import android.view.View;

import callbacks.PromoItemListener;
import app.data.NameIndexPair;
import app.dialog2.TryOtherAppsDialog;
import logging.ErrorLogger;
import app.core.ConfigProvider;
import app.core.SortHelper;

public final class PromoClickListener implements View.OnClickListener {
    public final PromoPagerAdapter owner;
    public final int position;

    @Override
    public final void onClick(View v) {
        // The adapter's listener is read at click time; while it is null the tap does nothing.
        PromoPagerAdapter.Listener listener = owner.listener;

        if (listener != null) {
            NameIndexPair item = owner.items.get(position);
            // The listener must be a PromoItemListener, since the dialog to update and dismiss is
            // taken from it.
            TryOtherAppsDialog dialog = ((PromoItemListener) listener).dialog;

            try {
                ConfigProvider launcher = SortHelper.getComponent(ConfigProvider.class);

                if (launcher != null && launcher.removeValue(dialog.requireContext(), item.name))
                    dialog.onReviewed();

                // The dialog is dismissed even when no ConfigProvider is registered.
                dialog.dismiss();
            } catch (Exception e) {
                // A failure anywhere in the lookup, removal or dismiss is logged, and the dialog
                // may stay open.
                ErrorLogger.log(e);
            }
        }
    }

    public PromoClickListener(PromoPagerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}

/*
 * Passes the clicked ThemeItem to the owning dialog's listener and then dismisses the dialog.
 */
package app.theme3;

import android.view.View;
import android.widget.AdapterView;

import logging.ErrorLogger;

public final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    public final ThemeDialogFragment owner;

    public ThemeItemClickListener(ThemeDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            ThemeItem item = (ThemeItem) adapterView.getItemAtPosition(position);
            // The dialog stays open if the item is null or no listener is set; a non-ThemeItem
            // entry fails the cast and is only logged.
            if (item != null && owner.listener != null) {
                owner.listener.onThemeSelected(item);
                owner.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

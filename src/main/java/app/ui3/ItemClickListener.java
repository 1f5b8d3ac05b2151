/*
 * Click handler bound to one list position. It forwards the clicked view and that position to the
 * adapter's item click listener, if one is set when the click happens.
 */
package app.ui3;

import android.view.View;


public final class ItemClickListener implements View.OnClickListener {
    public final PlaylistAdapter adapter;
    public final int position;

    public ItemClickListener(PlaylistAdapter value, int index) {
        adapter = value;
        position = index;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set on the adapter after the row was bound
        // still receives the click.
        ui.ItemClickListener ml = adapter.itemClickListener;
        if (ml != null) {
            ml.onItemClick(v, position);
        }
    }
}

package ui;

import android.view.View;

/**
 * Told about a tap on a button inside an adapter row, with the row position.
 */
public interface ItemClickListener {
    /**
     * position is the adapter position of the row holding the tapped view.
     */
    void onItemClick(View view, int position);
}

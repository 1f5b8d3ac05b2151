/*
 * Keeps a final reference to the one WrappableGrid passed in at construction.
 */
package app.grid;

import android.widget.LinearLayout;

import com.syterel.views.Views.Containers.WrappableGrid;

public final class GridHolder {
    public final WrappableGrid grid;
    public GridHolder(LinearLayout content, WrappableGrid grid) { this.grid = grid; }
}

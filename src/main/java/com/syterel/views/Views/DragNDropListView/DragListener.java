package com.syterel.views.Views.DragNDropListView;

/**
 * Adapter side of a DragNDropListView: moves a row when a drag ends and names the view inside a
 * row that starts a drag.
 */
public interface DragListener {
    /**
     * from and to are positions among the adapter's rows.
     */
    void moveItem(int from, int to);

    void onDragEnd();

    int getDragHandleId();
}

package com.syterel.views.Views.DragNDropListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import widget.ExtendedListView;

/**
 * List of the playlist page. Its adapter may take part in row dragging through DragListener; the
 * page keeps dragging disabled and moves rows through the row menu instead.
 */
public class DragNDropListView extends ExtendedListView {

    public DragListener dragListener;
    public boolean draggingEnabled = true;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setDragNDropAdapter(ListAdapter adapter) {
        // An adapter that is not a DragListener clears the previous adapter's listener.
        dragListener = adapter instanceof DragListener ? (DragListener) adapter : null;
        // The listener is set before setAdapter, so it is in place when the list first binds rows.
        setAdapter(adapter);
    }

    public final void setDraggingEnabled(boolean enabled) {
        // Stored only; the field is read wherever a drag starts.
        draggingEnabled = enabled;
    }
}

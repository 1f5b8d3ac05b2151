package com.syterel.views.Views.Containers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that is as tall as all its rows, for grids placed inside a scroll view.
 */
public class WrappableGrid extends GridView {
    public WrappableGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parent's height limit is ignored, so the grid is never cut short. The size is shifted
     * right by 2 because the top two bits of a spec hold the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height lets the grid measure every row instead of scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

package com.syterel.views.Views.Containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

// limit the height to 5 rows in portrait or 4 rows otherwise when more rows exist
public class ManagedListView extends ListView {
	// fields
	public final boolean portrait;
	public int itemCount;
	
	// constructor
	public ManagedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();

        // Orientation is fixed at construction from the display rotation; a later rotation does
        // not change it.
        portrait = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180);
		
		itemCount = 0;
	}
	
	// overrides
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		
		// Row height is taken from the first child, so all rows are assumed to be as tall as that
		// child.
		if (getChildCount() > 0) {
			final int itemHeight = getChildAt(0).getMeasuredHeight();
			final int nRows = portrait ? 5 : 4;
			
			// With 5 or fewer items in portrait, or 4 or fewer otherwise, the measured height is
			// kept.
			if (itemCount > nRows)
				h = itemHeight * (portrait ? 5 : 4);
		}
		
		setMeasuredDimension(w, h);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
    	
    	// A null adapter gives a count of zero, and the count is read once, so later changes in the
    	// adapter's data are not seen.
    	itemCount = adapter != null ? adapter.getCount() : 0;
	}
}

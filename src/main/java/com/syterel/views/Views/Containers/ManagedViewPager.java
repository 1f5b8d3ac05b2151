/*
 * A ViewPager whose swiping can be switched off and whose children are drawn in plain index order.
 */
package com.syterel.views.Views.Containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ManagedViewPager extends ViewPager
{
	// fields
	public boolean pagingEnabled = true;
	
	// constructors
	public ManagedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setChildrenDrawingOrderEnabled(true);
	}
	
	// overrides
	@Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Identity order: child i is drawn i-th, so later children draw over earlier ones.
        return i;
    }
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
    	// With paging off the pager neither intercepts nor handles touches, leaving them to its
    	// children and parents.
    	return pagingEnabled && super.onInterceptTouchEvent(event);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	return pagingEnabled && super.onTouchEvent(event);
    }
	
	// accessors
	public boolean getPagingEnabled() { return pagingEnabled; }
	
	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}
}

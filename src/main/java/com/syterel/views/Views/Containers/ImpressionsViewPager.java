/*
 * A pager kept at a fixed aspect ratio that keeps horizontal drags for itself and hands mostly
 * vertical ones back to its parent. onInterceptTouchEvent feeds each down and move to a gesture
 * detector whose listener reports vertical dominance. It switches the parent's interception on or
 * off before ManagedViewPager decides on the event.
 */
package com.syterel.views.Views.Containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

import logging.ErrorLogger;

public class ImpressionsViewPager extends ManagedViewPager {
	// fields
    public GestureDetector gestureDetector;
    
    // constructors
    public ImpressionsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());
    }
    
    // convenience methods
    private int getPagesCount() {
        return getAdapter() != null ? getAdapter().getCount() : 0;
    }
    
    // overrides
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        final ViewParent parent;
        switch (ev.getAction()) {
        // rest, page scroll enabled
        case MotionEvent.ACTION_DOWN:
            parent = getParent();
            // The parent is blocked from the start so a horizontal swipe is not taken from under
            // the pager, and the detector must see the down to track the later scroll.
            parent.requestDisallowInterceptTouchEvent(true);
            gestureDetector.onTouchEvent(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            parent = getParent();
        	// Once the detector's onScroll reports a mostly vertical scroll the parent may
        	// intercept again; until then it stays blocked.
        	parent.requestDisallowInterceptTouchEvent(!gestureDetector.onTouchEvent(ev));
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            parent = getParent();
            parent.requestDisallowInterceptTouchEvent(false);
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }
    
    // measure the height to be 52.75% of the width, shrinking both if the height doesn't fit
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int width = 0;
        int height = 0;
        
        try {
            width = getMeasuredWidth();
            height = (int) (0.5275 * width);
            
            final int measuredHeight = getMeasuredHeight();
            if (measuredHeight < height) {
	            // Width is rescaled from the height that fits: 1000 wide gives 527 high, and if
	            // only 400 fit, width becomes 758 and height 400.
	            width = (int) (measuredHeight / 0.5275);
	            height = measuredHeight;
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            // On failure the superclass's measurement stands.
            return;
        }
        
        try {
            setMeasuredDimension(width, height);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    // event handling
    public final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent,
                float directionX, float directionY) {
            // True when the vertical distance outweighs the horizontal: 3 vertical against 10
            // horizontal is false, and 10 against 3 is true.
            return Math.abs(directionY) > Math.abs(directionX);
        }
    }
}

/*
 * Lets a swipe pager also claim touches that land in an ellipse around a grip view, on one page
 * picked by the landscape playlist setting. onInterceptTouchEvent asks the superclass first, then
 * isTouchInGrip, which needs a laid-out view from setGripView.
 */
package com.syterel.views.Views.Containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import logging.ErrorLogger;
import app.settings2.SettingsPrefs;
import views.pager.SwipeViewPager;

/**
 * ViewPager that also intercepts touches falling inside an elliptical area around a grip view
 */
public class GripViewPager extends SwipeViewPager {
	// fields
	public View gripView;
	public boolean gripEnabled = true;
	
	// constructor
	public GripViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// methods
	public final boolean isTouchInGrip(float touchX, float touchY) {
		// The grip counts only on page 0 when the playlist sits on the right, and otherwise only
		// on page 2.
		if (!gripEnabled ||
				getCurrentItem() != (SettingsPrefs.isLandscapePlaylistRight() ? 0 : 2))
		{
			return false;
		}
		
		if (gripView == null ||
				gripView.getWidth() <= 0 ||
				gripView.getHeight() <= 0)
		{
			return false;
		}
		
		final int[] loc = new int[2];
		gripView.getLocationInWindow(loc);
		// With the playlist on the right the centre is half a width left of the grip's left edge,
		// otherwise the grip's middle; a 40x200 grip at (100, 300) on the other setting gives ox
		// 120, oy 400, rx 25, ry 50 and r 50.
		final int ox = loc[0] +
				((gripView.getWidth() / 2) * (SettingsPrefs.isLandscapePlaylistRight() ? -1 : 1));
		final int oy = loc[1] + (gripView.getHeight() / 2);
		final int rx = (int) (1.25 * (gripView.getWidth() / 2));
		final int ry = gripView.getHeight() / 4;
		final int tx = (int) touchX;
		final int ty = (int) touchY;
		final int r = Math.max(rx, ry);
		// bounding box first, then the ellipse equation
		final boolean bbTest = (tx >= ox - r && tx <= ox + r && ty >= oy - r && ty <= oy + r);
		final boolean elTest = bbTest &&
				(long) (ox - tx) * (ox - tx) / (rx * rx) +
				 		(long) (oy - ty) * (oy - ty) / (ry * ry) <= 1L;
		return elTest;
	}
	
	// overrides
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Any exception in either test is logged and the touch is not intercepted.
        try {
        	return super.onInterceptTouchEvent(event) ||
        			isTouchInGrip(event.getRawX(), event.getRawY());
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        
        return false;
	}
	
	// accessors
	public void setGripView(View gripView) {
		this.gripView = gripView;
	}
	
	public void setGripEnabled(boolean enabled) {
		gripEnabled = enabled;
	}
}

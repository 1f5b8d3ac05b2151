/*
 * A grid that reports a long press, by default only on empty space between items. A down arms
 * LongTapChecker on the handler for 500 ms, and moves update the current point. Any other action
 * cancels the check. When the checker runs, it notifies every registered listener if the finger is
 * still near where it went down.
 */
package com.syterel.views.Views.Containers;

import logging.ErrorLogger;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import java.util.ArrayList;

import callbacks.CallbackList;

/**
 * GridView containing a long tap detection listener
 *
 */
public class LongTapGridView extends GridView {
	// static
	public static final int INITIAL_OFFSET = 0;
	
	// listener
	public static interface LongTapListener {
		public void onLongTap();
	}
	
	public final class LongTapListenerList extends CallbackList<LongTapListener> { }
	
	// fields
	public int downX = -1, downY = -1, currentX = -1, currentY = -1;
	public boolean catchEmptySpaceOnly = true;
	public final Object lock = new Object();
	/**
	 * True while a checker run is queued, so cancelLongTap only removes callbacks that were
	 * posted.
	 */
	public boolean longTapPending = false;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds the
	 * view.
	 */
	public final Handler handler = new Handler();
	public final LongTapChecker longTapChecker = new LongTapChecker();
	
	public final LongTapListenerList listeners = new LongTapListenerList();
	
	// constructor
	public LongTapGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// internal methods
	public final void cancelLongTap() {
		if (longTapPending) {
			longTapPending = false;
			handler.removeCallbacks(longTapChecker);
		}
	}
	
	public final class LongTapChecker implements Runnable {
		@Override
		public final void run() {
			try {
				synchronized (lock) {
					// fire only if the finger stayed near the down position
					if (currentX < downX - 25 || currentX > downX + 25 ||
							currentY < downY - 25 || currentY > downY + 25) {
						return;
					}
					
					pointToPosition(currentX, currentY);
					
					final ArrayList<LongTapListener> callbacks = listeners.callbacks;
					if (callbacks != null) {
						// Listeners run inside the lock, on the handler's thread.
						for (LongTapListener l : callbacks)
							l.onLongTap();
					}
				}
			}
			catch (Exception e) {
				ErrorLogger.log(e);
			}
			finally {
				// Clears the pending flag whether the tap fired, was dropped or threw, so the next
				// down starts fresh.
				cancelLongTap();
			}
		}
	}
	
	// overrides
	@Override
    public final boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // By default only touches on empty space between items arm or track the long tap; a lift,
        // cancel or other action drops any pending check wherever it happens.
        if (!catchEmptySpaceOnly || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)
                || pointToPosition(x, y) < 0) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = currentX = x;
                    downY = currentY = y;
                    System.currentTimeMillis();
                    // The 500 ms delay sets how long a press must last; the check itself happens
                    // later in LongTapChecker.
                    handler.postDelayed(longTapChecker, 500L);
                    longTapPending = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentX = x;
                    currentY = y;
                    break;
                case MotionEvent.ACTION_UP:
                default:
                    cancelLongTap();
                    break;
            }
        }

        return super.onTouchEvent(event);
    }
	
	// accessors
	public boolean getCatchEmptySpaceOnly() {
		return catchEmptySpaceOnly;
	}
	
	public void setCatchEmptySpaceOnly(boolean catchEmptySpaceOnly) {
		this.catchEmptySpaceOnly = catchEmptySpaceOnly;
	}
}

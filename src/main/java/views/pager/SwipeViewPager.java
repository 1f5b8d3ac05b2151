/*
 * Pager that, only while its current item equals detectingPage, watches intercepted touches for a
 * horizontal drag and fires onSwipeOut once per gesture. It never changes the interception
 * decision, which always comes from the superclass.
 */
package views.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeViewPager extends PageOrderViewPager {
    public boolean tracking = false;
    public boolean swiping = false;
    /**
     * With -1, no page is watched until setDetectingPage is called, because pager item indexes are
     * not negative.
     */
    public int detectingPage = -1;
    public final int swipeThreshold = 10;
    public float startX;
    public OnSwipeOutListener onSwipeOutListener;

    public SwipeViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public int getDetectingPage() {
        return detectingPage;
    }

    public void setDetectingPage(int detectingPage) {
        this.detectingPage = detectingPage;
    }

    public void setOnSwipeOutListener(OnSwipeOutListener onSwipeOutListener) {
        this.onSwipeOutListener = onSwipeOutListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (this.detectingPage != getCurrentItem()) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        float x = motionEvent.getX();
        int action = motionEvent.getAction();
        // Action codes: 0 is down, 1 is up, 2 is move, 3 is cancel.
        if (action != 0) {
            if (action == 1 || action == 3) {
                if (this.swiping) {
                    this.swiping = false;
                    return super.onInterceptTouchEvent(motionEvent);
                }
            } else if (action == 2) {
                // The drag may go either way. From a startX of 100, an x of 111 fires (distance 11
                // is greater than 10), but an x of 110 does not.
                if (this.tracking && Math.abs(this.startX - x) > ((float) this.swipeThreshold)) {
                    this.tracking = false;
                    this.swiping = true;
                    if (this.onSwipeOutListener != null) {
                        this.onSwipeOutListener.onSwipeOut();
                    }
                }
                return super.onInterceptTouchEvent(motionEvent);
            }
            return super.onInterceptTouchEvent(motionEvent);
        }
        // A down resets the gesture, so the next drag past the threshold can fire again.
        this.startX = x;
        this.tracking = true;
        this.swiping = false;
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Only clears swiping at the end of a gesture on the watched page; the result always comes
        // from the superclass.
        if (!this.swiping || this.detectingPage != getCurrentItem()) {
            return super.onTouchEvent(motionEvent);
        }
        if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            this.swiping = false;
            return super.onTouchEvent(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    public interface OnSwipeOutListener {
        void onSwipeOut();
    }
}

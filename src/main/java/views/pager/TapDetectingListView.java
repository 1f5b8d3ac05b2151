/*
 * List view that detects a press held for 500 ms, by default only on points that hit no list item.
 * A down on a tracked point posts tapCheck to the handler, moves update the current point, and any
 * other tracked action cancels the check. When tapCheck runs, it notifies each registered listener
 * only if the pointer is still within 25 px of the down point. It always clears the pending state
 * afterwards.
 */
package views.pager;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.Iterator;

import logging.ErrorLogger;
import callbacks.CallbackList;

public class TapDetectingListView extends ListView {

    public interface ItemClickListener {
        void onTap();
    }

    /**
     * Listeners notified by tapCheck; tapCheck checks whether the callbacks collection is null
     * before walking it.
     */
    public final TapListenerList tapListeners;

    public final Handler handler;
    /**
     * True while tapCheck is posted; cancelTapCheck removes the callback only when this flag is
     * set.
     */
    public boolean tapPending = false;

    public final Object lock;
    public boolean catchEmptySpaceOnly;

    public int downX;
    public int currentX;

    public int downY;
    public int currentY;

    public final Runnable tapCheck;

    public TapDetectingListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        downX = -1;
        downY = -1;
        currentX = -1;
        currentY = -1;
        catchEmptySpaceOnly = true;
        lock = new Object();
        handler = new Handler();
        tapListeners = new TapListenerList();
        tapCheck = new Runnable(){
            @Override
            public final void run() {
                try {
                    final Object localObject = lock;
                    synchronized(localObject) {
                        // The tap only counts if the pointer stayed within 25 pixels of where it went down.
                        final int currentX = TapDetectingListView.this.currentX;
                        // Example: a down at x 100 accepts a current x from 75 to 125. An x of 126
                        // returns without notifying anyone, though finally still clears the
                        // pending state.
                        if (currentX < downX - 25 || currentX > downX + 25) {
                            return;
                        }
                        final int currentY = TapDetectingListView.this.currentY;
                        if (currentY < downY - 25 || currentY > downY + 25) {
                            return;
                        }
                        pointToPosition(currentX, currentY);
                        TapListenerList list = tapListeners;
                        if (list.callbacks != null) {
                            Iterator<ItemClickListener> iterator = list.callbacks.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().onTap();
                            }
                        }
                    }
                }
                catch (Exception err) {
                    // A listener that throws stops the remaining listeners; the exception is
                    // logged and not rethrown.
                    ErrorLogger.logException(err);
                }
                finally {
                    TapDetectingListView.this.cancelTapCheck();
                }
            }
        };
    }

    public final void cancelTapCheck() {
        if (tapPending) {
            tapPending = false;
            handler.removeCallbacks(tapCheck);
        }
    }

    public boolean getCatchEmptySpaceOnly() {
        return catchEmptySpaceOnly;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        int tracking;
        int action = motionEvent.getAction();
        final int intX = (int) motionEvent.getX();
        final int intY = (int) motionEvent.getY();
        // With catchEmptySpaceOnly off, every event is tracked; otherwise only events that hit no
        // item are tracked. Untracked events, such as an up over a row, leave a posted check in
        // place.
        if (!catchEmptySpaceOnly || pointToPosition(intX, intY) < 0) {
            tracking = 1;
        } else {
            tracking = 0;
        }
        if (tracking != 0) {
            if (action == 0) {
                currentX = intX;
                downX = currentX;
                currentY = intY;
                downY = currentY;
                System.currentTimeMillis();
                handler.postDelayed(tapCheck, 500);
                tapPending = true;
            } else if (action == 2) {
                currentX = intX;
                currentY = intY;
            } else {
                // Up, cancel and any other action end the press before the 500 ms have passed, so
                // no listener fires.
                cancelTapCheck();
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setCatchEmptySpaceOnly(boolean z) {
        catchEmptySpaceOnly = z;
    }

    public final class TapListenerList extends CallbackList<TapDetectingListView.ItemClickListener> {}
}

package widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;

import callbacks.CallbackList;
import logging.ErrorLogger;

/**
 * ListView that reports a long tap on its empty space (below the last row) to its listeners, the
 * list counterpart of LongTapGridView.
 */
public class ExtendedListView extends ListView {

    public interface ItemClickListener {
        void toggleSelection2();
    }

    /**
     * Listeners told of a long tap on empty space below the rows.
     */
    public final CallbackList<ItemClickListener> listeners = new CallbackList<>();
    public final Handler handler = new Handler();
    /**
     * These stay -1 until the first down on empty space and are kept between gestures.
     */
    public int downX = -1, downY = -1, currentX = -1, currentY = -1;

    public final Runnable longTapChecker = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread 500 ms after the down; a listener's exception is logged, not
            // thrown.
            try {
                // Fires only if the finger stayed near the down position.
                if (Math.abs(currentX - downX) > 25 || Math.abs(currentY - downY) > 25) {
                    return;
                }
                final ArrayList<ItemClickListener> callbacks = listeners.callbacks;
                // callbacks is null while nobody has registered.
                if (callbacks != null) {
                    for (ItemClickListener l : callbacks) {
                        l.toggleSelection2();
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    };

    public ExtendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new down cancels a pending check left by an earlier gesture.
                handler.removeCallbacks(longTapChecker);
                // Only touches on empty space arm the long tap; rows have their own long click.
                if (pointToPosition(x, y) < 0) {
                    downX = currentX = x;
                    downY = currentY = y;
                    // Moving more than 25 px on either axis only makes the check return early.
                    handler.postDelayed(longTapChecker, 500L);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = x;
                currentY = y;
                break;
            default:
                // Up, cancel and other actions end the gesture, so a release before 500 ms fires
                // nothing.
                handler.removeCallbacks(longTapChecker);
                break;
        }
        // ListView still gets every event, so scrolling and row clicks keep working.
        return super.onTouchEvent(event);
    }
}

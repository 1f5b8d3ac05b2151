/*
 * Decides whether a touch falls outside a set of views looked up by id. bindViews resolves the ids
 * and the listener from a view group once and keeps weak references to the views. isTouchOutside
 * then hit-tests raw screen coordinates against the visible bounds of those views.
 */
package views.overlay;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.o_2;

import com.google.android.gms.internal.ads.ScreenMetrics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ui.TouchListener;

public final class GestureTracker {
    public boolean initialized = false;
    public final ArrayList<Integer> viewIds = new ArrayList();
    public final ArrayList<WeakReference<View>> views = new ArrayList();
    public int targetViewId;
    public TouchListener listener;

    /**
     * The listener's onTouchOutside is called on every check, before the test and whatever its
     * result. With no bound views, or with all references cleared, the touch counts as outside.
     */
    public final boolean isTouchOutside(MotionEvent motionEvent) {
        TouchListener touchListener = listener;
        if (touchListener != null) {
            touchListener.onTouchOutside();
        }
        boolean outside = true;
        for (WeakReference<View> next : views) {
            View view = o_2.referent(next);
            // Once one view contains the point, the remaining views are not tested.
            if (view != null && outside) {
                // Each view's visible area is widened by a margin before hit-testing.
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int margin = ScreenMetrics.dpToPx(view.getContext(), 16);
                rect.set(rect.left - margin, rect.top - margin, rect.right + margin, rect.bottom + margin);
                if (rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                    outside = false;
                }
            }
        }
        return outside;
    }

    public final void bindViews(ViewGroup viewGroup) {
        // Later calls are ignored, so viewIds and targetViewId must be set before the first call;
        // ids that are not found are skipped.
        if (!initialized) {
            this.listener = (TouchListener) viewGroup.findViewById(targetViewId);
            for (Integer num : viewIds) {
                View view = viewGroup.findViewById(num);
                if (view != null) {
                    views.add(new WeakReference<>(view));
                }
            }
            initialized = true;
        }
    }
}

/*
 * Dismisses a view as an accessibility action. If the behavior allows it, the view is shifted one
 * width sideways and made transparent, the behavior's listener is notified, and the method reports
 * whether anything happened.
 */
package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class SwipeDismissHelper implements AccessibilityViewCommand {

    public final SwipeDismissBehavior behavior;

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        if (behavior.canSwipeDismissView(view)) {
            WeakHashMap<View, String> weakHashMap = ViewCompat.sTransitionNameMap;
            int dir = ViewCompat.getLayoutDirection(view);
            boolean isRtl = dir == 1;
            int direction = behavior.swipeDirection;

            boolean isCurrentlyRtl;
            // The flag is true for direction 0 in a right-to-left layout or direction 1 in a
            // left-to-right one, and the view moves left; otherwise it moves right.
            if ((direction != 0 || !isRtl) && (direction != 1 || isRtl)) {
                isCurrentlyRtl = false;
            } else {
                isCurrentlyRtl = true;
            }

            ViewCompat.offsetLeftAndRight(view, isCurrentlyRtl ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0f);
            // The listener is optional; the view is still moved and hidden.
            if (behavior.listener != null) {
                behavior.listener.onDismiss(view);
            }
            return true;
        }
        return false;
    }

    public SwipeDismissHelper(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }
}

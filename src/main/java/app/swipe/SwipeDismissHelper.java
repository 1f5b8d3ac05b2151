package app.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

import n0.p0_2;

import o0.n_2;

public final class SwipeDismissHelper implements n_2 {

    public final SwipeDismissBehavior behavior;

    @Override
    public final boolean a(View view) {
        if (behavior.s(view)) {
            WeakHashMap<View, String> weakHashMap = p0_2.a;
            // The layout direction is read through a null receiver cast, so this line only runs if
            // d is static on p0_2.e.
            int dir = ((p0_2.e) null).d(view);
            boolean isRtl = dir == 1;
            int direction = behavior.d;

            boolean isCurrentlyRtl;
            // Direction 0 with an RTL layout, or direction 1 with an LTR layout, moves the view
            // left; every other case moves it right.
            if ((direction != 0 || !isRtl) && (direction != 1 || isRtl)) {
                isCurrentlyRtl = false;
            } else {
                isCurrentlyRtl = true;
            }

            // The view is shifted by one full width and made transparent, so it leaves the screen
            // right away rather than animating out.
            p0_2.m(view, isCurrentlyRtl ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    public SwipeDismissHelper(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }
}

/*
 * Drives smooth scrolling in the carousel along one axis. Distances are measured between the
 * layout manager's current scroll offset and the offset that a position would have under the
 * default keyline state.
 */
package carousel;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.carousel.KeylineStateList;

/**
 * Smooth scroller for the carousel, computing distances from the layout manager's current offset
 * scrollOffset.
 */
public final class CarouselSmoothScroller extends LinearSmoothScroller {
    public final CarouselLayoutManager layoutManager;

    public CarouselSmoothScroller(CarouselLayoutManager carouselLayoutManager, Context context) {
        super(context);
        this.layoutManager = carouselLayoutManager;
    }

    @Override // androidx.recyclerview.widget.LinearSmoothScroller
    public final int calculateDxToMakeVisible(View view, int i) {
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        // Positive when the current offset is past the target: scrollOffset 300 and a target
        // offset of 120 give 180, truncated to an int. The int parameter is not used.
        return (int) (carouselLayoutManager.scrollOffset - carouselLayoutManager.getScrollOffsetForPosition(carouselLayoutManager.keylineStateList.defaultState, carouselLayoutManager.getPosition(view)));
    }

    @Override // androidx.recyclerview.widget.LinearSmoothScroller
    public final PointF computeScrollVectorForPosition(int i) {
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        KeylineStateList state = carouselLayoutManager.keylineStateList;
        // With no keyline state yet, null is returned and no scroll direction is given.
        if (state == null) {
            return null;
        }
        // Only the x component is set, pointing from the current offset to the target: current 300
        // and target 120 give x = -180.
        return new PointF(carouselLayoutManager.getScrollOffsetForPosition(state.defaultState, i) - carouselLayoutManager.scrollOffset, 0.0f);
    }
}

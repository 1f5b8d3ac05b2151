package carousel;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.o_2;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.carousel.b_2;

/**
 * Smooth scroller for the carousel, computing distances from the layout manager's current offset
 * p.
 */
public final class CarouselSmoothScroller extends o_2 {
    public final CarouselLayoutManager layoutManager;

    public CarouselSmoothScroller(CarouselLayoutManager carouselLayoutManager, Context context) {
        super(context);
        this.layoutManager = carouselLayoutManager;
    }

    @Override // androidx.recyclerview.widget.o_2
    public final int f(View view, int i) {
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        return (int) (carouselLayoutManager.p - carouselLayoutManager.G0(carouselLayoutManager.u.a, RecyclerView.l_2.G(view)));
    }

    @Override // androidx.recyclerview.widget.o_2
    public final PointF a(int i) {
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        b_2 state = carouselLayoutManager.u;
        // With no state yet, a null vector tells the scroller the direction is unknown.
        if (state == null) {
            return null;
        }
        // Scrolling is horizontal only, so y is always zero.
        return new PointF(carouselLayoutManager.G0(state.a, i) - carouselLayoutManager.p, 0.0f);
    }
}

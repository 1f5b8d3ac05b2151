package app.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page animation of the main pager: a page that moves left slides away as usual, while a page
 * that moves right stays in place, fades and shrinks behind the incoming one.
 */
public final class DepthPageTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // position is the page's offset in page widths: 0 is shown, -1 is one page to the left, 1
        // is one page to the right.
        if (position <= 0f || position >= 1f) {
            // The shown page, a page leaving to the left and pages out of view are drawn as they
            // are.
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The scale runs from 1 at position 0 down to MIN_SCALE at 1. At 0.5 it is 0.75 + 0.25
            // * 0.5 = 0.875.
            final float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            // The alpha falls in step with position, so a page half way out is half transparent.
            page.setAlpha(1f - position);
            // Cancels the pager's own slide, so the page stays where it is.
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}

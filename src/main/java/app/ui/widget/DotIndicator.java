/*
 * Builds a row or column of plain views, one per ViewPager page, and animates the one that marks
 * the current page. The constructor resolves sizes, drawables, four animators (animated and
 * zero-duration versions of select and unselect), orientation and gravity. setViewPager creates
 * the dots and listens for page changes. selectDot sets each dot's background and runs a copy of
 * the matching animator on it.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.vumeter.VuFactory;

import com.syterel.compactcassette.R;

/**
 * A row of dots whose width, height and margin default to 5dp each when not set in XML.
 */
public class DotIndicator extends LinearLayout {
    public int dotDrawable;
    public int dotMargin;
    public int dotWidth;
    public int dotHeight;
    public int dotStrokeWidth;
    public Animator instantSelectAnimator;
    public Animator instantUnselectAnimator;
    public Animator selectAnimator;
    public int selectedDotDrawable;
    public Animator unselectAnimator;

    /* Plays the select animation backwards when no unselect animation is set */
    public final class ReverseInterpolator implements Interpolator {
        @Override // android.animation.TimeInterpolator
        public final float getInterpolation(float f) {
            // Maps progress 0 to 1 and 1 to 0 (0.25 gives 0.75), so an animator inflated from the
            // select resource runs in reverse.
            return Math.abs(1.0f - f);
        }
    }

    public DotIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        int gravity;
        int orientation;
        int width = -1;
        int height;
        int margin;
        int unselectAnimatorRes;
        int selectAnimatorRes = R.animator.dot_indicator_scale_with_alpha;
        int drawableRes;
        int selectedDrawableRes;
        this.dotWidth = -1;
        this.dotMargin = -1;
        this.dotHeight = -1;
        this.dotStrokeWidth = -1;
        if (attributeSet == null) {
            // Centred and horizontal, as when XML leaves them out.
            gravity = Gravity.CENTER;
            orientation = HORIZONTAL;
            height = -1;
            margin = -1;
            unselectAnimatorRes = 0;
            drawableRes = R.drawable.dot_indicator_circle_foreground;
            selectedDrawableRes = 0;
        } else {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, VuFactory.indicatorAttrs);
            // Sizes read as -1 when absent, and the fallbacks below treat any negative value as
            // unset; gravity and orientation likewise read -1 when absent.
            width = obtainStyledAttributes.getDimensionPixelSize(8, -1);
            height = obtainStyledAttributes.getDimensionPixelSize(5, -1);
            margin = obtainStyledAttributes.getDimensionPixelSize(6, -1);
            selectAnimatorRes = obtainStyledAttributes.getResourceId(0, R.animator.dot_indicator_scale_with_alpha);
            unselectAnimatorRes = obtainStyledAttributes.getResourceId(1, 0);
            drawableRes = obtainStyledAttributes.getResourceId(2, R.drawable.dot_indicator_circle_foreground);
            selectedDrawableRes = obtainStyledAttributes.getResourceId(3, drawableRes);
            orientation = obtainStyledAttributes.getInt(7, -1);
            gravity = obtainStyledAttributes.getInt(4, -1);
            obtainStyledAttributes.recycle();
        }
        // Five dp is converted to pixels and rounded to the nearest whole pixel: at density 2.0
        // this is 10.0 + 0.5, giving 10 px, and at density 1.5 it is 7.5 + 0.5, giving 8 px.
        int applyDimension = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, getResources().getDisplayMetrics()) + 0.5f);
        this.dotWidth = width < 0 ? applyDimension : width;
        this.dotHeight = height < 0 ? applyDimension : height;
        this.dotMargin = margin < 0 ? applyDimension : margin;
        this.selectAnimator = AnimatorInflater.loadAnimator(getContext(), selectAnimatorRes);
        // A second, zero-duration copy snaps a dot straight to its selected look when there is no
        // previous page to animate from.
        this.instantSelectAnimator = AnimatorInflater.loadAnimator(getContext(), selectAnimatorRes);
        this.instantSelectAnimator.setDuration(0L);
        // Without an unselect resource, both unselect animators are inflated from the select
        // resource and given the reverse interpolator, so unselecting plays the selection
        // backwards.
        this.unselectAnimator = unselectAnimatorRes == 0 ? AnimatorInflater.loadAnimator(getContext(), selectAnimatorRes) : AnimatorInflater.loadAnimator(getContext(), unselectAnimatorRes);
        if (unselectAnimatorRes == 0) {
            this.unselectAnimator.setInterpolator(new ReverseInterpolator());
        }
        this.instantUnselectAnimator = unselectAnimatorRes == 0 ? AnimatorInflater.loadAnimator(getContext(), selectAnimatorRes) : AnimatorInflater.loadAnimator(getContext(), unselectAnimatorRes);
        if (unselectAnimatorRes == 0) {
            this.instantUnselectAnimator.setInterpolator(new ReverseInterpolator());
        }
        this.instantUnselectAnimator.setDuration(0L);
        this.dotDrawable = drawableRes == 0 ? R.drawable.dot_indicator_circle_foreground : drawableRes;
        this.selectedDotDrawable = selectedDrawableRes == 0 ? drawableRes : selectedDrawableRes;
        // Any orientation other than vertical, including the -1 from a missing attribute, becomes
        // horizontal, and a negative gravity becomes centred.
        setOrientation(orientation == VERTICAL ? VERTICAL : HORIZONTAL);
        setGravity(gravity < 0 ? Gravity.CENTER : gravity);
    }

    /** One dot for each page of the pager; the dot of the shown page is selected. */
    public final void setViewPager(ViewPager pager) {
        // Clearing first means a repeated call rebuilds the dots for the current adapter instead
        // of appending to them; a null adapter gives no dots.
        removeAllViews();
        int count = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(dotWidth, dotHeight);
            lp.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
            addView(dot, lp);
        }
        // Passing -1 as the last position makes the current dot snap in and every other dot snap
        // out, with no animation.
        selectDot(pager.getCurrentItem(), -1);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public int lastPosition = pager.getCurrentItem();

            @Override
            public void onPageSelected(int position) {
                selectDot(position, lastPosition);
                lastPosition = position;
            }
        });
    }

    /** Animates the dot of position in and the one of lastPosition out; the others at once. */
    public final void selectDot(int position, int lastPosition) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            dot.setBackgroundResource(i == position ? selectedDotDrawable : dotDrawable);
            // With four dots, position 2 and lastPosition 1, dot 2 plays select, dot 1 plays
            // unselect, and dots 0 and 3 take the zero-duration unselect.
            Animator animator = i == position
                    ? (lastPosition < 0 ? instantSelectAnimator : selectAnimator)
                    : (i == lastPosition ? unselectAnimator : instantUnselectAnimator);
            // Each dot gets its own clone because an Animator has a single target; setting the
            // shared instance's target for each dot in turn would keep retargeting one animation.
            animator = animator.clone();
            animator.setTarget(dot);
            animator.start();
        }
    }
}

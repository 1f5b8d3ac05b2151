/*
 * Makes the view GONE when the animation ends, so after fading out it takes no layout space and
 * gets no touches; nothing changes at start or on repeat.
 */
package anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view once it has faded out.
 */
public final class FadeOutListener implements Animation.AnimationListener {
    public final View view;

    public FadeOutListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

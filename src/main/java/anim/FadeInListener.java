/*
 * Chains a fade-out onto a fade-in: the view becomes visible as soon as the fade-in starts, and
 * the given fade-out starts on the same view once the fade-in ends.
 */
package anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the view while it fades in, then starts the fade out.
 */
public final class FadeInListener implements Animation.AnimationListener {
    public final View view;
    public final Animation fadeOut;

    public FadeInListener(View view, Animation fadeOut) {
        this.view = view;
        this.fadeOut = fadeOut;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.startAnimation(fadeOut);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

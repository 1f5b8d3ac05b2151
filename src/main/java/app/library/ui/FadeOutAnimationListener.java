/*
 * Hides the done view once its fade-out finishes, so it stops taking layout space instead of
 * staying invisible.
 */
package app.library.ui;

import android.view.View;
import android.view.animation.Animation;

import logging.ErrorLogger;

public final class FadeOutAnimationListener implements Animation.AnimationListener {
    public final LibraryUpdateFragment fragment;

    public FadeOutAnimationListener(LibraryUpdateFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation) {
        try {
            // The fade alone is not enough, since an AlphaAnimation without fillAfter restores
            // full opacity when it ends.
            fragment.updateDoneView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}

/*
 * Adds a rotating cross-fade to CircleButton, driven by a CancelAnimator whose progress runs from
 * 1 to 0. At 1 the button shows the original icon with no rotation; at 0 it shows iconTo turned
 * 180 degrees. Callers get the animator from getMutateController and call fadeIn or fadeOut. Each
 * animation frame stores the progress and invalidates the button, and drawIcon reads the progress
 * on the next draw. dispose releases the animator and then calls the base class, which releases
 * its own state.
 */
package com.syterel.views.Views.CircleButton;

import logging.ErrorLogger;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import artwork.model.Disposable;

public class CancelStateCircleButton extends CircleButton
{
    /**
     * The ObjectAnimator reaches the "AnimationProgress" property by reflection through
     * getAnimationProgress and setAnimationProgress, so renaming those methods stops the
     * animation.
     */
    public final class CancelAnimator implements Disposable
    {
        public CircleButton view;
        public ObjectAnimator animator;
        public float progress = 1.0f;

        /// Construct a new animator
        /// for the given CircleButton
        public CancelAnimator(CircleButton circleButton)
        {
            this.view = circleButton;
            // The 0-to-0 range is a start value only; fadeIn and fadeOut set the real range before
            // every start.
            this.animator = ObjectAnimator.ofFloat(this, "AnimationProgress", 0, 0);

            this.animator.setDuration(CancelStateCircleButton.this.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }

        @Override
        public void dispose()
        {
            // Once both fields are null, fadeIn and fadeOut do nothing and a progress change no
            // longer invalidates any view.
            this.view       = null;
            this.animator   = null;
        }

        /// Animate the progress to 0, showing the target icon
        public void fadeIn()
        {
            if (this.animator != null) {
                // Starting from the current progress rather than from 1 lets a fade reverse
                // part-way, for example from 0.4 straight down to 0.
                this.animator.setFloatValues(this.progress, 0);
                this.animator.start();
            }
        }

        /// Animate the progress back to 1, showing the original icon
        public void fadeOut()
        {
            if (this.animator != null) {
                this.animator.setFloatValues(this.progress, 1);
                this.animator.start();
            }
        }

        public float getAnimationProgress()
        {
            return this.progress;
        }

        /**
         * Called by the ObjectAnimator on each frame; the invalidate makes drawIcon run again with
         * the new progress.
         */
        public void setAnimationProgress(float f){

            try{

                this.progress = f;

                if(this.view != null)
                    this.view.invalidate();

            }catch (Exception e){

                ErrorLogger.log(e);
            }
        }
    }

    public CancelAnimator controller;

    //Override constructors.

    public CancelStateCircleButton(Context context) {
        super(context);

        try{

            this.controller = new CancelAnimator(this);

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    public CancelStateCircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        try{

            this.controller = new CancelAnimator(this);

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    public CancelStateCircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        try{

            this.controller = new CancelAnimator(this);

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }


    @Override
    public final void drawIcon(Canvas canvas)
    {
        // Alpha follows progress: 1 gives 255, 0.5 gives 127 and 0 gives 0.
        final int alpha = (int)(this.controller.getAnimationProgress() * 255);

        if(this.icon != null)
        {
            final Matrix scaling = new Matrix();

            // Progress 1 gives 0 degrees, 0.5 gives 90 degrees and 0 gives 180 degrees.
            final float angle = 180.0f * (1.0f - this.controller.getAnimationProgress());

            final Rect iconBounds = this.iconBounds;

            // Rotating about the centre of iconBounds turns the icon in place instead of swinging
            // it around the canvas origin.
            scaling.preRotate(angle, iconBounds.centerX(), iconBounds.centerY());

            // The rotation is applied on top of the existing canvas matrix and restored after
            // drawing.
            canvas.save();
            canvas.concat(scaling);

            // Without iconTo only the rotation applies, and icon is drawn at full opacity.
            if(this.iconTo != null)
            {
                // The two alphas add up to 255, so at progress 0.5 the icon gets 127 and iconTo
                // gets 128.
                this.icon.setAlpha(Math.min(255, alpha));
                this.iconTo.setAlpha(Math.min(255, 255 - alpha));

                this.iconTo.setBounds(iconBounds);
                this.iconTo.setColorFilter(this.iconTint, PorterDuff.Mode.SRC_ATOP);
                this.iconTo.draw(canvas);
                // Restores full opacity and clears the tint so that state set for this frame does
                // not carry over to later draws.
                this.iconTo.setAlpha(255);
                this.iconTo.clearColorFilter();
            }

            // icon is drawn after iconTo, so it lies on top during the cross-fade.
            this.icon.setBounds(iconBounds);
            this.icon.setColorFilter(this.iconTint, PorterDuff.Mode.SRC_ATOP);
            this.icon.draw(canvas);
            this.icon.setAlpha(255);
            this.icon.clearColorFilter();
            canvas.restore();
        }
    }

    @Override
    public void dispose()
    {
        try {

            if (this.controller != null) {

                this.controller.dispose();
                this.controller = null;
            }

        }catch (Exception e){

            ErrorLogger.log(e);
        }

        // The base class is released even when the animator's disposal throws, because that
        // exception is caught first.
        super.dispose();
    }

    /**
     * Gives callers the animator to call fadeIn or fadeOut on; it is null after dispose.
     */
    public CancelAnimator getMutateController()
    {
        return this.controller;
    }
}

/*
 * Draws a round button into an offscreen ARGB bitmap and copies that bitmap to the screen on each
 * draw. Each frame holds a filled circle, a shadow, a press ring whose radius grows with a press
 * animation, and a tinted icon. The constructor reads attributes and calls init, which derives
 * colours, loads drawables and creates both animators. onSizeChanged fixes the geometry, and
 * onMeasure marks the bitmap stale so the next onDraw rebuilds it. When animating is set, the
 * auto-hide progress, which falls from 1 to 0 after a delay, drives the fill colour and the icon
 * fade.
 */
package com.syterel.views.Views.CircleButton;

import logging.ErrorLogger;
import androidx.core.content.ContextCompat;
import theme.ThemeUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.o_2;

import app.vumeter.VuFactory;

import artwork.model.Disposable;

import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;

public class CircleButton extends View implements Disposable
{
    /**
     * Progress 1 is the fully shown state. ObjectAnimator sets the progress by reflection through
     * the "AnimationProgress" accessors.
     */
    public final class AutoHideAnimator implements Disposable
    {
        /**
         * Milliseconds to wait after a start or reset before the fade begins.
         */
        public static final int AUTO_HIDE_DELAY_MS = 3000;
        public CircleButton view;
        public ObjectAnimator animator;
        public float progress = 1.0f;

        public AutoHideAnimator(CircleButton circleButton) {
            this.view = circleButton;
            this.animator = ObjectAnimator.ofFloat(this, "AnimationProgress", 0, 0);
        }

        @Override
        public void dispose()
        {
            this.view 		= 	null;
            this.animator 	=	null;
        }

        public static void startAutoHide(AutoHideAnimator controller)
        {
            if(controller.animator != null){

                // The fade lasts three times the platform long animation time; a 500 ms platform
                // value gives 1500 ms.
                controller.animator.setDuration(controller.outer().getResources().getInteger(android.R.integer.config_longAnimTime) * 3);
                controller.animator.setStartDelay(AutoHideAnimator.AUTO_HIDE_DELAY_MS);
                // Always runs from 1 to 0 whatever the current progress is, so each call restarts
                // the full fade.
                controller.animator.setFloatValues(1f, 0f);
                controller.animator.start();
            }
        }

        public float getAnimationProgress()
        {
            return this.progress;
        }

        public void setAnimationProgress(float f){

            try{

                this.progress = f;

                if(this.view != null)
                    this.view.invalidate();

            }catch (Exception e){

                ErrorLogger.log(e);
            }
        }

        private CircleButton outer() { return CircleButton.this; }
    }

    /**
     * Its progress is measured in pixels, not as a fraction: it runs from 0 when released to
     * strokeWidth when pressed. drawBuffer adds it to innerRadius to size the press ring.
     */
    public final class PressAnimator implements Disposable
    {
        public CircleButton view;
        public ObjectAnimator animator;
        public float progress;

        public PressAnimator(CircleButton circleButton) {
            this.view = circleButton;
            this.animator = ObjectAnimator.ofFloat(this, "AnimationProgress", 0, 0);

            this.animator.setDuration(CircleButton.this.getResources().getInteger(android.R.integer.config_shortAnimTime));
        }

        @Override
        public void dispose()
        {
            this.view       =   null;
            this.animator   =   null;
        }

        public float getAnimationProgress()
        {
            return this.progress;
        }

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

    /**
     * width and height are copied from measurement; the centre, radii and innerBounds are set in
     * onSizeChanged from the new size.
     */
    public int width;
    public int height;
    public int centerX;
    public int centerY;
    public int outerRadius;
    public int strokeWidth;
    public int innerRadius;
    public int inset;

    /**
     * pressedColor is recomputed from baseColor in init, so the value given here is always
     * replaced.
     */
    public int baseColor       =   0xff000000;
    public int activeColor     =   0xff000000;
    public int iconTint        =   0xffffffff;
    public int pressedColor    =   0xff000000;

    /**
     * When true, the fill colour and icon follow the auto-hide progress; when false, the shadow is
     * drawn instead.
     */
    public boolean animating = false;

    /**
     * -1 means no resource; init loads a drawable only for ids other than -1.
     */
    public int iconResId       =   -1;
    public int iconToResId     =   -1;

    public Drawable icon;
    public Drawable iconTo;
    public Drawable shadow;

    public PressAnimator pressAnimator;
    public AutoHideAnimator autoHideAnimator;

    public Bitmap buffer;

    public final Paint fillPaint       =   new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint     =   new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Rect iconBounds       =   new Rect();
    public final Rect innerBounds      =   new Rect();

    /**
     * True means the buffer matches the current measured size. onMeasure sets it false, and onDraw
     * rebuilds the buffer and sets it true again.
     */
    public boolean needsBuffer         =   false;

    public CircleButton(Context context) {
        super(context);

        // With no attribute set, the defaults given in readAttributes apply.
        this.readAttributes(null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.readAttributes(attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.readAttributes(attrs);
    }

    /**
     * Snaps the auto-hide progress back to 1 at once and schedules the fade again. A press
     * therefore shows the button fully again for another delay.
     */
    public void resetTransition()
    {
        try {

            if (this.autoHideAnimator != null) {
                this.autoHideAnimator.setAnimationProgress(1);
                AutoHideAnimator.startAutoHide(this.autoHideAnimator);
            }

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    @Override
    public void setPressed(boolean pressed)
    {
        // Calling the base class first makes isPressed report the new state, which drawBuffer uses
        // to pick pressedColor.
        super.setPressed(pressed);

        try {

            if (pressed) {

                this.resetTransition();

                PressAnimator press = this.pressAnimator;

                if (press != null && press.animator != null) {
                    // The ring grows from wherever it is now to strokeWidth. For example, with an
                    // 18 px stroke and a progress of 5 during a release, it grows from 5 to 18.
                    press.animator.setFloatValues(press.progress, strokeWidth);
                    press.animator.start();
                }

            } else {

                PressAnimator press = this.pressAnimator;

                if (press != null && press.animator != null) {
                    // The shrink always starts at strokeWidth, even when the grow animation has
                    // not finished.
                    press.animator.setFloatValues(strokeWidth, 0);
                    press.animator.start();
                }
            }

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    /**
     * Each call loads the drawables again, replaces both animators with new ones and restarts the
     * auto-hide fade. It is called from readAttributes and from setIconTo.
     */
    public final void init()
    {
        try {
            this.setFocusable(true);
            this.setClickable(true);

            // Six dp in pixels, for example 18 px at density 3.0; this replaces any strokeWidth
            // read from attributes.
            this.strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, this.getResources().getDisplayMetrics());

            final int base = this.baseColor;

            // Each colour channel gains 20, capped at 255, and alpha is kept; 0xFF101010 becomes
            // 0xFF242424.
            this.pressedColor = Color.argb(Math.min(255, Color.alpha(base)), Math.min(255, Color.red(base) + 20), Math.min(255, Color.green(base) + 20), Math.min(255, Color.blue(base) + 20));

            // A fully transparent activeColor takes the RGB of baseColor and keeps alpha 0, so the
            // two colours differ only in alpha.
            if (Color.alpha(this.activeColor) == 0)
                this.activeColor = Color.argb(Color.alpha(this.activeColor), Color.red(this.baseColor), Color.green(this.baseColor), Color.blue(this.baseColor));

            this.fillPaint.setStyle(Paint.Style.FILL);

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(this.baseColor);
            // The alpha is set after setColor because setColor also replaces the alpha; the ring
            // is drawn at 75 out of 255.
            strokePaint.setAlpha(75);
            strokePaint.setStrokeWidth(this.strokeWidth);

            if (this.iconResId != -1)
                this.icon = ContextCompat.getDrawable(this.getContext(), this.iconResId);

            if (this.iconToResId != -1)
                this.iconTo = ContextCompat.getDrawable(this.getContext(), this.iconToResId);

            this.shadow = ContextCompat.getDrawable(this.getContext(),R.drawable.uni_fab_shadow);

            this.pressAnimator = new PressAnimator(this);
            this.autoHideAnimator = new AutoHideAnimator(this);

            // Auto-hide starts as soon as the button is created, so the first fade begins after
            // the delay.
            AutoHideAnimator.startAutoHide(this.autoHideAnimator);

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    public void drawIcon(Canvas canvas)
    {
        final int alpha = (int)(this.autoHideAnimator.getAnimationProgress() * 255);

        if(null != icon){
            // While animating, iconTo fades in as icon fades out (at progress 0.5, icon 127 and
            // iconTo 128). Without iconTo the icon only dims to 192 + alpha / 4, which is 255 at
            // progress 1 and 192 at progress 0.
            if(null != iconTo && this.animating){

                icon.setAlpha(Math.min(255, alpha));
                iconTo.setAlpha(Math.min(255, 255 - alpha));

                iconTo.setBounds(iconBounds);
                iconTo.setColorFilter(this.iconTint, PorterDuff.Mode.SRC_ATOP);
                iconTo.draw(canvas);
                iconTo.setAlpha(255);
                iconTo.clearColorFilter();

            }else if(this.animating)
                icon.setAlpha(Math.min(255, 192 + alpha / 4));

            icon.setBounds(iconBounds);
            icon.setColorFilter(this.iconTint, PorterDuff.Mode.SRC_ATOP);
            icon.draw(canvas);
            // Restores full opacity and clears the tint so the next frame starts from neutral
            // drawable state.
            icon.setAlpha(255);
            icon.clearColorFilter();
        }
    }

    /**
     * Reads values by index from VuFactory.colorAttrs, using the current fields as defaults, then
     * runs init. recycle sits in finally so the array is returned even when a read throws.
     */
    public final void readAttributes(AttributeSet attrs)
    {
        try {

            //Get custom drawing attributes
            TypedArray styled = this.getContext().obtainStyledAttributes(attrs, VuFactory.colorAttrs, 0, 0);

            try{

                this.strokeWidth 	=	(int)styled.getDimension(6, this.strokeWidth);
                this.baseColor 		= 	styled.getColor(0, this.baseColor);
                this.activeColor 	= 	styled.getColor(1, this.activeColor);
                this.iconTint		= 	styled.getColor(7, this.iconTint);
                this.animating 		= 	styled.getBoolean(5, false);
                this.iconResId 		= 	styled.getResourceId(2, -1);
                this.iconToResId 	= 	styled.getResourceId(4, -1);
                this.inset 			= 	(int)styled.getDimension(3, this.inset);

            }finally{

                styled.recycle();
            }

            this.init();

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    @Override
    public void dispose()
    {
        try {

            if(this.pressAnimator != null){

                this.pressAnimator.dispose();
                this.pressAnimator = null;
            }

            if(this.autoHideAnimator != null){

                this.autoHideAnimator.dispose();
                this.autoHideAnimator = null;
            }

            this.icon = null;
            this.iconTo = null;
            this.shadow = null;
            ThemeUtils.recycleBitmap(this.buffer);

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    /**
     * Sets iconBounds to a 30 percent margin on each side plus inset; a 100x100 view with inset 0
     * gives (30,30,70,70), a 40 px square. If the icon is null at this point, iconBounds keeps its
     * old value. A zero width or height makes createBitmap throw, and onDraw logs it.
     */
    public final void updateBuffer()
    {
        if (this.icon != null) {

            final int width = this.width;
            final int height = this.height;

            double xCoef = width;

            int offsetX = (int) (xCoef * 0.3);

            double yCoef = height;

            int offsetY = (int) (yCoef * 0.3);

            final int inset = this.inset;

            this.iconBounds.set(offsetX + inset, offsetY + inset, width - offsetX - inset, height - offsetY - inset);
        }

        // The previous bitmap is recycled before a new one replaces it at the current size.
        ThemeUtils.recycleBitmap(this.buffer);

        this.buffer = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
    }

    public Drawable getIconFromDrawable() {
        return this.icon;
    }

    /**
     * Returns the resource id, not the drawable.
     */
    public int getIconTo() {
        return this.iconToResId;
    }

    /**
     * Skips drawing while the buffer is missing or recycled.
     */
    public final void drawBuffer(Canvas canvas)
    {
        if(this.buffer != null)
            if (!this.buffer.isRecycled())
            {
                final Canvas bufferCanvas = new Canvas(this.buffer);

                // Clearing to transparent removes the previous frame, because the bitmap is reused
                // across draws.
                bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                int color = this.isPressed() ? this.pressedColor : this.baseColor;

                // While animating, the fill colour is recomputed from the auto-hide progress, the
                // current colour and activeColor.
                if(this.animating)
                    color = o_2.fade(this.autoHideAnimator.getAnimationProgress(), color, this.activeColor);

                fillPaint.setColor(color);

                if(!this.animating) {

                    this.shadow.setBounds(this.innerBounds);
                    this.shadow.draw(bufferCanvas);
                }

                // The ring is a stroke centred on innerRadius plus the press progress in pixels,
                // so it widens outward while pressed.
                if(this.pressAnimator.getAnimationProgress() > 0)
                    bufferCanvas.drawCircle(this.centerX, this.centerY, this.innerRadius + this.pressAnimator.getAnimationProgress(), this.strokePaint);

                // Example: a 120 px view with no padding and an 18 px stroke gives outerRadius 60,
                // innerRadius 33 and a fill radius of 42.
                bufferCanvas.drawCircle(this.centerX, this.centerY, this.outerRadius - this.strokeWidth, fillPaint);

                this.drawIcon(bufferCanvas);

                canvas.drawBitmap(this.buffer, 0, 0, null);

                // Detaches the bitmap from the short-lived canvas once its contents have been
                // copied to the screen.
                bufferCanvas.setBitmap(null);

            }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {

            super.onDraw(canvas);

            // Rebuilds the buffer lazily on the first draw after a measure, when width and height
            // are known.
            if (!this.needsBuffer) {
                this.updateBuffer();
                this.needsBuffer = true;
            }

            this.drawBuffer(canvas);

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            this.width = this.getMeasuredWidth();
            this.height = this.getMeasuredHeight();

            this.setMeasuredDimension(this.width, this.height);

            // Marks the buffer as stale so the next onDraw recreates it at the new measured size.
            this.needsBuffer = false;

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        try {

            super.onSizeChanged(w, h, oldw, oldh);

            int padding = ScreenMetrics.dpToPx(this.getContext(), this.getPaddingTop());
            this.centerX = w / 2;
            this.centerY = h / 2;
            // The radius leaves room for padding, taken as the value ScreenMetrics.dpToPx returns
            // for the top padding.
            this.outerRadius = Math.min(w, h) / 2 - padding;
            // innerRadius sits one and a half strokes inside outerRadius; with outerRadius 60 and
            // stroke 18, 60 - 18 - 9 = 33.
            this.innerRadius = this.outerRadius - this.strokeWidth - this.strokeWidth / 2;

            // The shadow's square around the circle, with its left and top edges moved in by 2 px.
            this.innerBounds.set(this.centerX - this.outerRadius + 2, this.centerY - this.outerRadius + 2, this.centerX + this.outerRadius, this.centerY + this.outerRadius);

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    /**
     * Does not invalidate the view; iconBounds are set only by updateBuffer.
     */
    public void setIconFromDrawable(Drawable drawable) {
        this.icon = drawable;
    }

    /**
     * Runs init again, which loads iconTo from the new id but also reloads icon, replaces both
     * animators and restarts auto-hide.
     */
    public void setIconTo(int drawable) {

        this.iconToResId = drawable;

        this.init();
    }

    public void setIconToDrawable(Drawable drawable) {
        this.iconTo = drawable;
    }
}

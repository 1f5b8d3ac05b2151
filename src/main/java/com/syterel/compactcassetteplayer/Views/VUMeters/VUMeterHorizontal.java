/*
 * Shows a VU meter in horizontal layout by drawing it into an offscreen ARGB bitmap and copying
 * that bitmap onto the view's canvas on every draw. onMeasure fits a 1042 by 222 base area into
 * the measured space, keeping its aspect ratio, and stores width, height and scale. onMeasure,
 * setType and dispose each clear valid. onDraw sees valid as false and rebuilds the bitmap and
 * renderer before the next frame, so a new size or style takes effect on the following draw.
 */
package com.syterel.compactcassetteplayer.Views.VUMeters;

import logging.ErrorLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import app.prefs.MeterStyle;
import app.vumeter.ScalingVuMeterView;
import app.vumeter.VuFactory;
import app.vumeter.VuRenderer;

import theme.ThemeUtils;

public class VUMeterHorizontal extends ScalingVuMeterView {
    /**
     * Offscreen buffer of width by height pixels; it is recreated whenever valid is false and
     * reused between frames otherwise.
     */
    public Bitmap bitmap;

    public VuRenderer meter;

    public int width;
    public int height;

    /**
     * False means bitmap and meter may not match the current size or style; onDraw rebuilds both
     * on its next pass and then sets this true.
     */
    public boolean valid = false;

    /**
     * Ratio of the laid-out size to the 1042 by 222 base size, handed to the renderer together
     * with width and height.
     */
    public double scale;

    public VUMeterHorizontal(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public final void dispose() {
        super.dispose();
        try {
            if (meter != null)
                meter.dispose();
            ThemeUtils.recycle(bitmap);
            // Clearing valid here makes a draw after dispose build a new renderer and bitmap
            // instead of using the freed ones.
            valid = false;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onDraw(Canvas c) {
        super.onDraw(c);

        try {
            if (!valid) {
                // The old renderer and bitmap are released before their replacements are created,
                // so two full-size buffers are not held at once.
                if (meter != null)
                    meter.dispose();

                ThemeUtils.recycle(bitmap);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // 1 = horizontal layout
                meter = VuFactory.createRenderer(getContext(), getType(), 1);
                meter.setDimensions(width, height, scale);
                meter.release();

                valid = true;
            }

            Canvas tmp = new Canvas(bitmap);
            // The bitmap is reused between frames, so it is cleared to transparent first;
            // otherwise whatever the previous frame drew would stay under the new one.
            tmp.drawColor(0, PorterDuff.Mode.CLEAR);
            meter.draw(tmp, getValueProvider(), getIsEnabled());

            c.drawBitmap(bitmap, 0, 0, null);
            // Detaches the bitmap from the temporary canvas once its contents have been copied to
            // the view.
            tmp.setBitmap(null);
        }
        catch (Exception e)
        {
            // Any failure while building or drawing is logged and that frame is skipped.
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // base size the meter graphics are scaled from
        double WIDTH = 1042;
        double HEIGHT = 222;

        double s;

        try {
            width = getMeasuredWidth();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            // Returns without changing the stored sizes if the measured width cannot be read.
            return;
        }

        // Width drives the scale first. Example: a width of 521 gives scale 0.5 and, below, a
        // height of 111.
        s = width / WIDTH;

        try {
            scale = s;
            height = (int) (HEIGHT * scale);
            int measuredHeight = getMeasuredHeight();
            // If the width-based height does not fit, height limits instead. Example: 2084 by 222
            // gives scale 2 and height 444 > 222, so height becomes 222, scale 1.0 and width 1042.
            if (height > measuredHeight) {
                height = measuredHeight;
                s = measuredHeight / HEIGHT;
                scale = s;
                width = (int) (WIDTH * scale);
            }

            setMeasuredDimension(width, height);
            // A new size needs a new bitmap and renderer, so the cached ones are marked stale.
            valid = false;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void setType(MeterStyle style) {
        // A style change needs a different renderer, so the cached one is marked stale before the
        // base class stores the style.
        valid = false;
        super.setType(style);
    }
}

/*
 * Shows a VU meter in vertical layout by drawing it into an offscreen ARGB bitmap and copying that
 * bitmap onto the view's canvas on every draw. It follows the same cycle as the horizontal meter:
 * onMeasure, setType and dispose clear valid, and onDraw then recreates the bitmap and renderer
 * before drawing. Unlike the horizontal meter, it keeps the full measured width and height and
 * takes its scale from the width alone.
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

public class VUMeterVertical extends ScalingVuMeterView {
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

    public double scale;

    public VUMeterVertical(Context ctx, AttributeSet attrs) {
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

                // 2 = vertical layout
                meter = VuFactory.createRenderer(getContext(), getType(), 2);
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
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // base width the meter graphics are scaled from
        double WIDTH = 1042;
        double s;

        try {
            width = getMeasuredWidth();
            // Both measured sides are kept as they are; no aspect ratio is enforced in this
            // layout.
            height = getMeasuredHeight();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }

        // Scale comes from the width only. Example: a width of 521 gives 0.5 whatever the height
        // is.
        s = width / WIDTH;

        try {
            scale = s;
            setMeasuredDimension(width, height);
            // A new size needs a new bitmap and renderer, so the cached ones are marked stale.
            valid = false;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void setType(MeterStyle style) {
        valid = false;
        super.setType(style);
    }
}

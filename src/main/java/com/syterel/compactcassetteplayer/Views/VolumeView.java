/*
 * Draws a rotary volume knob whose look depends on the theme number from AppState. loadResources
 * decodes a different bitmap set per theme, initBitmaps sizes the scaled needle and the offscreen
 * glowBitmap from the view size, and onDraw runs initBitmaps once before drawKnob. drawKnob layers
 * base, an arc of needles or dots, the foreground and the pointer into glowBitmap, then copies
 * that bitmap onto the view's canvas. Themes 1, 3 and 5 need knobBase and needleBitmap, while
 * themes 2 and 4 need tickMarks and indicatorBitmap, so the current theme's resources must be
 * loaded before drawing.
 */
package com.syterel.compactcassetteplayer.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.syterel.compactcassette.R;

import logging.ErrorLogger;

import app.graphics.PaintFactory;
import theme.ThemeUtils;

import app.math.DoubleMath;

import app.settings2.SettingsPrefs;

import app.knob.VolumeKnobView;

import app.prefs2.AppState;

public class VolumeView extends VolumeKnobView {

    /**
     * Pixel size of the scaled needle, set in initBitmaps only for themes 1, 3 and 5 and halved in
     * drawKnob to centre each needle on its point on the arc.
     */
    public int scaledWidth, scaledHeight;

    public VolumeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void initBitmaps() {
        // x comes from viewSize and y from lastSize, so the centre and bounds describe a viewSize
        // by lastSize area that every full-size layer is stretched into.
        centerX = viewSize / 2;
        centerY = lastSize / 2;
        bounds.set(0, 0, viewSize, lastSize);
        bounds.centerX();

        // Themes 3 and 5 scale the needle by view size over knob base width, minus 2 px wide and
        // plus 3 px high; e.g. a 400 px view over a 200 px base gives scale 2, so a 10x30 needle
        // becomes 18x63.
        if (AppState.getTheme() == 3 || AppState.getTheme() == 5) {
            float scale = ((float) viewSize / (float) knobBase.getWidth());

            scaledWidth = (int) (needleBitmap.getWidth() * scale) - 2;
            scaledHeight = (int) ((needleBitmap.getHeight() * scale) + 3);

            ThemeUtils.recycle(needleShadow);

            needleShadow = Bitmap.createScaledBitmap(needleBitmap, scaledWidth, scaledHeight, false);
        } else if (AppState.getTheme() == 1) {
            float scale = ((float) viewSize / (float) knobBase.getWidth());

            scaledWidth = (int) ((needleBitmap.getWidth() * scale) + 3);
            scaledHeight = (int) ((needleBitmap.getHeight() * scale) + 1);

            ThemeUtils.recycle(needleShadow);

            needleShadow = Bitmap.createScaledBitmap(needleBitmap, scaledWidth, scaledHeight, false);
        }

        ThemeUtils.recycle(glowBitmap);

        // Every layer is composed here before one copy to the screen; ARGB_8888 keeps the
        // transparency that the cleared background and the faded needles depend on.
        glowBitmap = Bitmap.createBitmap(viewSize, lastSize, Bitmap.Config.ARGB_8888);
    }

    @Override
    public final void loadResources() {
        Resources resources = getResources();

        // Each case returns after filling its own fields, so no case falls through into another
        // theme's bitmaps.
        switch (AppState.getTheme()) {
            case 2:
                knobShadow = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_foreground);
                knobHighlight = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_pointer);
                knobRing = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_pointer_off);
                tickMarks = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_dot_on);
                indicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.xg_volume_dot_off);
                return;
            case 4:
                knobShadow = BitmapFactory.decodeResource(resources, R.drawable.xc_volume_foreground);
                knobHighlight = BitmapFactory.decodeResource(resources, R.drawable.xc_volume_pointer);
                knobRing = BitmapFactory.decodeResource(resources, R.drawable.xd_volume_pointer_off);
                tickMarks = BitmapFactory.decodeResource(resources, R.drawable.xc_volume_dot_on);
                indicatorBitmap = BitmapFactory.decodeResource(resources, R.drawable.xc_volume_dot_off);
                return;
            case 3:
                knobBase = BitmapFactory.decodeResource(resources, R.drawable.xd_volume_background);
                knobShadow = BitmapFactory.decodeResource(resources, R.drawable.xd_volume_foreground);
                knobHighlight = BitmapFactory.decodeResource(resources, R.drawable.xd_volume_pointer);
                knobRing = BitmapFactory.decodeResource(resources, R.drawable.xd_volume_pointer_off);
                needleBitmap = BitmapFactory.decodeResource(resources, R.drawable.xd_volume_track);
                return;
            case 5:
                knobBase = BitmapFactory.decodeResource(resources, R.drawable.xu_volume_background);
                knobShadow = BitmapFactory.decodeResource(resources, R.drawable.xu_volume_foreground);
                knobHighlight = BitmapFactory.decodeResource(resources, R.drawable.xu_volume_pointer);
                knobRing = BitmapFactory.decodeResource(resources, R.drawable.xd_volume_pointer_off);
                needleBitmap = BitmapFactory.decodeResource(resources, R.drawable.xu_volume_track);
                return;
            case 1:
                knobBase = BitmapFactory.decodeResource(resources, R.drawable.xb_volume_background);
                knobShadow = BitmapFactory.decodeResource(resources, R.drawable.xb_volume_foreground);
                knobHighlight = BitmapFactory.decodeResource(resources, R.drawable.xb_volume_pointer);
                knobRing = BitmapFactory.decodeResource(resources, R.drawable.xb_volume_pointer_off);
                needleBitmap = BitmapFactory.decodeResource(resources, R.drawable.xb_volume_track);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // The flag is false only until the first draw; this class never resets it, so the
            // sized bitmaps are built once here.
            if (!needsLayout) {
                initBitmaps();
                needsLayout = true;
            }
            drawKnob(canvas);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void drawKnob(Canvas canvas) {
        // Maps volume to degrees from -150 through 150, with 0 at the top: volume 0.5 gives 0,
        // volume 0 gives -150.
        angle = volume * 300 + (-150);

        Canvas canvas2 = new Canvas(glowBitmap);
        // CLEAR mode wipes the reused bitmap to full transparency, otherwise the previous frame's
        // needles and pointer would remain.
        canvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (AppState.getTheme() == 3
                || AppState.getTheme() == 1
                || AppState.getTheme() == 5) {
            canvas2.drawBitmap(knobBase, null, bounds, null);

            final double positionAngle = angle;
            final int scaledW = scaledWidth;
            final int scaledH = scaledHeight;
            final boolean isMuted = SettingsPrefs.isVolumeMute();
            final boolean drawShadow = AppState.getTheme() == 3
                    || AppState.getTheme() == 5;

            // When muted the arc is skipped, leaving only the base under the foreground.
            if (!isMuted) {
                final double size = (float) viewSize;
                final int radius = (int) DoubleMath.multiply(size, size, size, size, .37d);
                final int offsetX = scaledW / 2;
                final int offsetY = scaledH / 2;

                // One needle every 3 degrees from -149 up to, but not including, the pointer
                // angle; at angle -150 the loop never runs.
                for (int currentAngle = -149; currentAngle < (int) positionAngle; currentAngle += 3) {
                    final double halfPi = Math.PI / 2;
                    // Subtracting a quarter turn puts 0 degrees at the top: cos gives 0 and sin
                    // gives -1, so y = centre minus radius, and larger angles move clockwise on
                    // screen.
                    final double rotation = Math.toRadians(currentAngle) - halfPi;
                    final double x = centerX - offsetX + (radius * Math.cos(rotation));
                    final double y = centerY + .5d - offsetY + (radius * Math.sin(rotation));

                    matrix.reset();
                    matrix.postRotate(currentAngle, offsetX, offsetY);
                    matrix.postTranslate((float) x, (float) y);

                    if (drawShadow) {
                        Paint paint = PaintFactory.create();
                        // Alpha rises from about 21 at -149 degrees by 235/210 per degree and hits
                        // the 255 cap once the needle angle passes 60.
                        paint.setAlpha((int) Math.min(20f + ((float) (currentAngle + 150)) * 1.119047619f, 255d));
                        canvas2.drawBitmap(needleShadow, matrix, paint);
                        paint.setAlpha(255);
                    } else {
                        canvas2.drawBitmap(needleShadow, matrix, PaintFactory.create());
                    }
                }
            }
        }

        // The foreground is drawn for every theme, over the needle arc and under the dots and
        // pointer.
        canvas2.drawBitmap(knobShadow, null, bounds, PaintFactory.create());

        if (AppState.getTheme() == 2) {
            final double positionAngle = angle;
            final boolean isMuted = SettingsPrefs.isVolumeMute();
            final double size = (float) viewSize;
            final int radius = (int) DoubleMath.multiply(size, size, size, size, .378d);
            final int offsetX = tickMarks.getWidth() / 2;
            final int offsetY = tickMarks.getHeight() / 2;
            final Rect dstRect = new Rect();

            // 31 ticks every 10 degrees from -150 to 150; the 151 bound lets 150 pass. Multiples
            // of 30 are the 11 thick ticks.
            for (double currentAngle = -150; currentAngle <= 151; currentAngle += 10) {

                boolean thick = currentAngle % 30 == 0;

                final double halfPi = Math.PI / 2;
                final double rotation = Math.toRadians(currentAngle) - halfPi;
                final double x = centerX + (radius * Math.cos(rotation));
                final double y = centerY + (radius * Math.sin(rotation));

                if (!thick) {
                    // minor ticks are drawn smaller than the dot bitmap
                    final float halfW = offsetX / 1.6f;
                    final float halfH = offsetY / 1.6f;
                    dstRect.set((int) ((float) x - halfW), (int) ((float) y - halfH), (int) ((float) x + halfW), (int) ((float) y + halfH));
                    // A tick is lit when it is at or below the pointer, the pointer isn't at
                    // exactly -150 and sound isn't muted; at angle 0 the 16 ticks from -150 to 0
                    // are lit.
                    canvas2.drawBitmap(currentAngle <= positionAngle && positionAngle != -150 && !isMuted ? tickMarks : indicatorBitmap, null, dstRect, PaintFactory.create());
                } else {
                    canvas2.drawBitmap(currentAngle <= positionAngle && positionAngle != -150 && !isMuted ? tickMarks : indicatorBitmap,
                            (float) x - offsetX, (float) y - offsetY, PaintFactory.create());
                }
            }
        } else if (AppState.getTheme() == 4) {
            final double positionAngle = angle;
            final boolean isMuted = SettingsPrefs.isVolumeMute();
            final double size = (float) viewSize;
            final int radius = (int) DoubleMath.multiply(size, size, size, size, .377d);
            final int dotW = tickMarks.getWidth();
            final int dotH = tickMarks.getHeight();
            final Rect dstRect = new Rect();

            // 61 dots every 5 degrees, each rotated about its own centre to face outward and
            // centred on the circle point.
            for (double currentAngle = -150; currentAngle <= 151; currentAngle += 5) {
                final double halfPi = Math.PI / 2;
                final double rotation = Math.toRadians(currentAngle) - halfPi;
                final double x = centerX + (radius * Math.cos(rotation));
                final double y = centerY + (radius * Math.sin(rotation));

                matrix.reset();
                matrix.postRotate((float) currentAngle, dotW / 2, dotH / 2);
                matrix.postTranslate((float) x - (dotW / 2), (float) y - (dotH / 2));

                Paint paint = PaintFactory.create();

                // The unlit dot is always drawn, so a lit dot is blended over it rather than
                // replacing it.
                canvas2.drawBitmap(indicatorBitmap, matrix, paint);

                if (currentAngle <= positionAngle && positionAngle != -150 && !isMuted) {
                    // Lit dots fade in from 15 at -150 degrees by about 240/210 per degree,
                    // reaching 255 from 60 degrees.
                    paint.setAlpha((int) Math.min((150.0 + currentAngle) * 1.1428571939468384 + 15.0, 255d));
                    canvas2.drawBitmap(tickMarks, matrix, paint);
                    paint.setAlpha(255);
                }
            }
        }

        /// knob pointer
        int offsetY;
        final double positionAngle = angle;
        final boolean isMuted = SettingsPrefs.isVolumeMute();
        // Theme 5 pulls the pointer in to 0.23 of the view size; the pointer's half width is taken
        // off so its centre, not its edge, sits at that radius.
        final float mult = AppState.getTheme() == 5 ? .23f : .28f;
        final double radians = Math.toRadians(positionAngle);
        final int offsetX = knobHighlight.getWidth() / 2;
        final int radius = (int) ((float) viewSize * mult) - offsetX;

        // The vertical offset reuses the half width, while the rotation below pivots on the true
        // half height.
        offsetY = offsetX;

        final double halfPi = Math.PI / 2;
        final double rotation = radians - halfPi;
        final double x = centerX - offsetX + (radius * Math.cos(rotation));
        // For a 400 px view outside theme 5 with a 40 px pointer, radius is 112 - 20 = 92, so at
        // angle 0 the top-left lands at (centreX - 20, centreY - 112).
        final double y = centerY - offsetY + (radius * Math.sin(rotation));

        matrix.reset();
        matrix.postRotate((float) positionAngle, knobHighlight.getWidth() / 2, knobHighlight.getHeight() / 2);
        matrix.postTranslate((float) x, (float) y);

        // The off pointer is shown when pastMin is set or sound is muted; otherwise the lit
        // pointer.
        if (pastMin || isMuted) {
            canvas2.drawBitmap(knobRing, matrix, PaintFactory.create());
        } else {
            canvas2.drawBitmap(knobHighlight, matrix, PaintFactory.create());
        }

        // Only now does the composed frame reach the view's canvas, in one draw at the origin.
        canvas.drawBitmap(glowBitmap, 0, 0, null);

        // Detaches glowBitmap from the temporary canvas so that canvas no longer refers to it once
        // drawing ends.
        canvas2.setBitmap(null);
    }
}

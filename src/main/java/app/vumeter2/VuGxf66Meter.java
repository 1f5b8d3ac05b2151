/*
 * Renders a two-channel segmented level meter onto a Canvas. Each row is ten green steps, each
 * drawn as two images, followed by wider red segments. setup keeps the Context and setDimensions
 * derives sizes from a scale factor. release decodes four LED images and prerenders on and off
 * full-size layers holding background, unlit LEDs and foreground art. Each draw blits one layer,
 * then drawSegments draws the lit segments for the ValueSnapshot levels, fading the last partly
 * reached one, and the themed border goes on top.
 */
package app.vumeter2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.prefs.MeterStyle;
import app.graphics.PaintFactory;
import theme.ThemeUtils;
import app.vumeter.ValueSnapshot;
import app.vumeter.ValueSource;
import app.vumeter.VuFactory;
import app.vumeter.VuRenderer;

import com.syterel.compactcassette.R;

public final class VuGxf66Meter implements VuRenderer {
    /**
     * Index 0 is green-on, 1 green-off, 2 red-on and 3 red-off, as decoded by release. Green
     * images are greenWidth square; red ones are redWidth by redHeight.
     */
    public Bitmap[] ledBitmaps;
    public Bitmap foregroundOn;
    public Bitmap foregroundOff;
    public Context context;
    public Drawable border;
    public int width;
    public int height;
    public int redWidth;
    public int redHeight;
    public int greenWidth;
    public int greenHeight;
    public int startX;
    public int topRowY;
    public int bottomRowY;
    public int stepX;
    /**
     * This Paint is shared by both channels and every segment, so drawSegments sets its alpha
     * before each draw instead of relying on the value left by the previous one.
     */
    public final Paint paint = new Paint();

    @Override
    public void draw(final Canvas canvas,
                     final ValueSource value,
                     final boolean dynamic) {
        final Paint overlayPaint = PaintFactory.getBitmapPaint();

        canvas.drawBitmap(dynamic ? foregroundOn : foregroundOff,
                          0,
                          0,
                          overlayPaint);

        if (dynamic) {
            final ValueSnapshot leds = (ValueSnapshot)value;

            drawSegments(canvas, 1, leds.leftValue);
            drawSegments(canvas, 2, leds.rightValue);
        }

        border.setBounds(0, 0, this.width, this.height);
        border.draw(canvas);
    }

    // Static background LEDs, always drawn for the full scale
    public void drawLeds(final Canvas canvas,
                         final int channel,
                         final boolean dynamic,
                         final int value) {
        // The value and dynamic parameters are ignored: the count comes from the constant 127 /
        // 127f, so the unlit layout is the same on every call.
        final int scaledValue = VuFactory.toByte(VuFactory.logScale(127 / 127f)) / 8;
        int currentX = startX;
        final int y = channel == 1 ? topRowY : bottomRowY;

        // Each green step draws the off image twice, half a step apart, for at most ten steps.
        for (int i = 0; i < Math.min(scaledValue, 10); i++) {
            canvas.drawBitmap(this.ledBitmaps[1],
                              currentX,
                              (float)y,
                              null);
            canvas.drawBitmap(this.ledBitmaps[1],
                              (stepX / 2) + currentX,
                              (float)y,
                              null);
            currentX += stepX;
        }

        // The red loop includes its upper bound, so unlit red LEDs run from step 10 to step
        // min(count, 16), at most seven of them.
        for (int i = 10; i <= Math.min(scaledValue, 16); i++) {
            canvas.drawBitmap(this.ledBitmaps[3],
                              currentX,
                              y,
                              null);
            currentX += stepX;
        }
    }

    public void drawSegments(final Canvas canvas,
                             final int channel,
                             final int value) {
        // Halves the byte-scaled level so that four units of it make one segment; residual is the
        // part past the last full segment.
        final byte scaledValue = (byte)(VuFactory.toByte(VuFactory.logScale(value / 127f)) / 2);
        final int residual = scaledValue % 4;
        // index rounds the segment count up, so a started segment is drawn. A value of 22 gives
        // residual 2 and index 5 + 1 = 6, so segments 0 to 5 are drawn and segment 5 is
        // translucent. A value of 20 gives index 5 with all five segments opaque.
        final int index = (scaledValue / 4) + (residual > 0 ? 1 : 0);
        final int y = channel == 1 ? topRowY : bottomRowY;
        int currentX = startX;

        for (int i = 0; i < Math.min(index, 10); i++) {
            // The last, partially reached segment is drawn translucent
            if (i == (index - 1) && residual > 0) {
                paint.setAlpha((byte)(((residual + 1) * 64) - 1));
            } else {
                paint.setAlpha(255);
            }

            canvas.drawBitmap(this.ledBitmaps[0],
                              currentX, y,
                              paint);
            canvas.drawBitmap(this.ledBitmaps[0],
                              currentX + (stepX / 2), y,
                              paint);
            currentX += stepX;
        }

        // Lit red segments run from 10 to min(index, 16) - 1, one image per step, so they appear
        // only when index exceeds 10. The partial-segment alpha rule applies here as well.
        for (int i = 10; i < Math.min(index, 16); i++) {
            if (i == (index - 1) && residual > 0) {
                paint.setAlpha((byte)(((residual + 1) * 64) - 1));
            } else {
                paint.setAlpha(255);
            }

            canvas.drawBitmap(this.ledBitmaps[2],
                              currentX,
                              y,
                              paint);
            currentX += stepX;
        }
    }

    @Override
    public void dispose() {
        recycleBitmaps();
    }

    public void recycleBitmaps() {
        if (ledBitmaps != null) {
            for (int i = 0; i < ledBitmaps.length; i++) {
                ThemeUtils.recycle(ledBitmaps[i]);
            }

            ledBitmaps = null;
        }

        ThemeUtils.recycle(foregroundOn);
        ThemeUtils.recycle(foregroundOff);

        border = null;
    }

    @Override
    public void setup(Context context, final MeterStyle style) {
        this.context = context;
    }

    @Override
    public void release() {
        final Resources resources = context.getResources();

        recycleBitmaps();

        this.ledBitmaps = new Bitmap[4];

        Bitmap led = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_green_on);
        this.ledBitmaps[0] = Bitmap.createScaledBitmap(led, greenWidth, greenHeight, false);

        // createScaledBitmap can hand back the decoded bitmap itself when the sizes match, so that
        // bitmap is recycled only when a separate copy was made.
        if (led != ledBitmaps[0]) {
            led.recycle();
        }

        led = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_green_off);
        this.ledBitmaps[1] = Bitmap.createScaledBitmap(led, greenWidth, greenHeight, false);

        if (led != this.ledBitmaps[1]) {
            led.recycle();
        }

        led = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_red_on);
        this.ledBitmaps[2] = Bitmap.createScaledBitmap(led, redWidth, redHeight, false);

        if (led != this.ledBitmaps[2]) {
            led.recycle();
        }

        led = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_red_off);
        this.ledBitmaps[3] = Bitmap.createScaledBitmap(led, redWidth, redHeight, false);

        if (led != this.ledBitmaps[3]) {
            led.recycle();
        }

        foregroundOn = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

        Canvas foregroundOnCanvas = new Canvas(foregroundOn);
        drawStatic(resources, foregroundOnCanvas, R.drawable.vu_gxf66_foreground_on);
        foregroundOnCanvas.setBitmap(null);

        foregroundOff = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

        Canvas foregroundOffCanvas = new Canvas(foregroundOff);
        drawStatic(resources, foregroundOffCanvas, R.drawable.vu_gxf66_foreground_off);
        foregroundOffCanvas.setBitmap(null);

        border = ThemeUtils.resolveDrawable(R.attr.attrVUBorder, context.getTheme());
    }

    public void drawStatic(final Resources resources,
                           final Canvas canvas,
                           final int foregroundId) {
        Bitmap background = BitmapFactory.decodeResource(resources, R.drawable.vu_led_background);

        canvas.drawBitmap(background,
                          null,
                          new Rect(0, 0, this.width, this.height),
                          null);

        background.recycle();

        // Draws the unlit LED layout into the layer before the foreground art goes on top;
        // drawLeds takes nothing from the arguments after the channel.
        drawLeds(canvas, 1, false, 127);
        drawLeds(canvas, 2, false, 127);

        final Bitmap foreground = BitmapFactory.decodeResource(resources, foregroundId);

        canvas.drawBitmap(foreground,
                          null,
                          new Rect(0, 0, this.width, this.height),
                          PaintFactory.getBitmapPaint());

        foreground.recycle();
    }

    @Override
    public void setDimensions(int width, int height, double scale) {
        this.width = width;
        this.height = height;
        this.redWidth = (int)(82 * scale);
        this.redHeight = (int)(52 * scale);
        // At scale 1.5, green images are 79 pixels square (53 × 1.5 = 79.5, truncated). Red images
        // are 123 by 78, and steps are 87 apart, so each green step's second image starts 43
        // pixels in.
        this.greenHeight = this.greenWidth = (int)(53 * scale);
        this.startX = (int)(76 * scale);
        this.topRowY = (int)(42 * scale);
        this.bottomRowY = (int)(130 * scale);
        this.stepX = (int)(58 * scale);
    }
}

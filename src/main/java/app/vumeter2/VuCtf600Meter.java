/*
 * Renders a two-channel LED level meter onto a Canvas. Channel 1 (the left value) is the top row
 * and channel 2 (the right value) the bottom row, each a run of normal LEDs followed by larger
 * overload LEDs. setup stores the Context, and setDimensions turns a scale factor into every pixel
 * size and position. release needs both: it decodes and scales the LED images, then prerenders two
 * full-size layers holding the background, the unlit LEDs and an on or off foreground image. Each
 * draw blits one layer, adds the lit LEDs for the ValueSnapshot levels and paints the themed
 * border on top.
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

public final class VuCtf600Meter implements VuRenderer {
    /**
     * Six images in on/off pairs, with the even index lit and the odd index unlit: 0/1 are normal
     * LEDs, 2/3 are top-row overload LEDs, and 4/5 are those overload images rotated 180 degrees
     * for the bottom row.
     */
    public Bitmap[] ledBitmaps;
    public Bitmap foregroundOn;
    public Bitmap foregroundOff;
    public Context context;
    public Drawable border;
    public int width;
    public int height;
    public int startX;
    public int topRowY;
    public int bottomRowY;
    public int ledWidth;
    public int ledHeight;
    public int ledSpacing;
    public int overWidth;
    public int overHeight;
    public int overSpacing;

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
            // The value is read only in dynamic mode, and it must then be a ValueSnapshot,
            // otherwise the cast throws ClassCastException.
            final ValueSnapshot leds = (ValueSnapshot)value;

            drawLeds(canvas, 1, true, leds.leftValue);
            drawLeds(canvas, 2, true, leds.rightValue);
        }

        // The border is drawn last so it frames everything, with bounds taken from the current
        // size on each frame. It is null after recycleBitmaps until release resolves it again.
        border.setBounds(0, 0, this.width, this.height);
        border.draw(canvas);
    }

    public void drawLeds(final Canvas canvas,
                         final int channel,
                         final boolean dynamic,
                         final int value) {
        // Divides the input by 127, passes the fraction through VuFactory's log scale and byte
        // conversion, then divides by 5 and subtracts 1 to get an LED count. A byte result of 100
        // gives 100 / 5 - 1 = 19, while results 0 to 9 give -1 or 0, so nothing lights.
        final int scaledValue = VuFactory.toByte(VuFactory.logScale(value / 127f)) / 5 - 1;
        int currentX = startX;
        final int y = channel == 1 ? topRowY : bottomRowY;
        final int thresholdGreen = Math.min(scaledValue, 14);

        for (int i = 0; i < thresholdGreen; i++) {
            canvas.drawBitmap(this.ledBitmaps[dynamic ? 0 : 1],
                              currentX, y,
                              null);
            currentX += ledSpacing;
        }

        // The overload loop tries i = 15, 17, 19, 21, 23 while i is below min(count, 24), so it
        // draws at most five LEDs. A count of 15 or less draws none, and a count of 19 draws two
        // (i = 15 and 17), starting where the 14 normal LEDs ended.
        final int thresholdYellow = Math.min(scaledValue, 24);

        // Overload LEDs: the top row is shifted up, the bottom row uses the rotated bitmaps
        for (int i = 15; i < thresholdYellow; i += 2) {
            Bitmap overLed;
            float overLedX = currentX;
            float overLedY = y;

            if (channel == 1) {
                overLed = this.ledBitmaps[dynamic ? 2 : 3];
                // The top-row overload image is taller than a normal LED, so it is raised by
                // overHeight - ledHeight - 1. At scale 1 that is 91 - 70 - 1 = 20 pixels, so it
                // ends at y + 71, one pixel below the normal LEDs. The bottom row keeps y and uses
                // the rotated image.
                overLedY -= (this.overHeight - ledHeight) - 1;
            } else {
                overLed = this.ledBitmaps[dynamic ? 4 : 5];
            }

            canvas.drawBitmap(overLed,
                              overLedX, overLedY,
                              null);
            currentX += this.overSpacing;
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

        this.ledBitmaps = new Bitmap[6];

        Bitmap led = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_led_normal_on);
        this.ledBitmaps[0] = Bitmap.createScaledBitmap(led, ledWidth, ledHeight, false);

        // Bitmap.createScaledBitmap can return its source when the size already matches. The
        // decoded bitmap is therefore recycled only when a separate copy was made, so the kept
        // image is never destroyed.
        if (led != ledBitmaps[0]) {
            led.recycle();
        }

        led = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_led_normal_off);
        this.ledBitmaps[1] = Bitmap.createScaledBitmap(led, ledWidth, ledHeight, false);

        if (led != this.ledBitmaps[1]) {
            led.recycle();
        }

        led = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_led_over_on);
        this.ledBitmaps[2] = Bitmap.createScaledBitmap(led, overWidth, overHeight, false);

        if (led != this.ledBitmaps[2]) {
            led.recycle();
        }

        led = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_led_over_off);
        this.ledBitmaps[3] = Bitmap.createScaledBitmap(led, overWidth, overHeight, false);

        if (led != this.ledBitmaps[3]) {
            led.recycle();
        }

        this.ledBitmaps[4] = PaintFactory.rotate(ledBitmaps[2], 180f);
        this.ledBitmaps[5] = PaintFactory.rotate(ledBitmaps[3], 180f);

        foregroundOn = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

        Canvas foregroundOnCanvas = new Canvas(foregroundOn);
        drawStatic(resources, foregroundOnCanvas, R.drawable.vu_ctf600_foreground_on);
        foregroundOnCanvas.setBitmap(null);

        foregroundOff = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

        Canvas foregroundOffCanvas = new Canvas(foregroundOff);
        drawStatic(resources, foregroundOffCanvas, R.drawable.vu_ctf600_foreground_off);
        foregroundOffCanvas.setBitmap(null);

        border = ThemeUtils.resolveDrawable(R.attr.attrVUBorder, context.getTheme());
    }

    public void drawStatic(final Resources resources,
                           final Canvas canvas,
                           final int foregroundId) {
        Bitmap background = BitmapFactory.decodeResource(resources, R.drawable.vu_ctf600_background);

        canvas.drawBitmap(background,
                          null,
                          new Rect(0, 0, this.width, this.height),
                          null);

        background.recycle();

        // Draws the unlit LEDs for value 127 (fraction 1.0) into each layer before the foreground
        // art is drawn over them; draw later adds only the lit LEDs.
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
        // Every size is a design value times scale, truncated to int. At scale 1.5, LEDs are 105
        // pixels square and 60 apart, so neighbouring images overlap. Overload LEDs are 141 by 136
        // (91 × 1.5 = 136.5) and 91 apart, and the rows start at x 168 with y 33 and 195.
        this.ledWidth = this.ledHeight = (int)(70 * scale);
        this.ledSpacing = (int)(40 * scale);
        this.overWidth = (int)(94 * scale);
        this.overHeight = (int)(91 * scale);
        this.overSpacing = (int)(61 * scale);
        this.startX = (int)(112 * scale);
        this.topRowY = (int)(22 * scale);
        this.bottomRowY = (int)(130 * scale);
    }
}

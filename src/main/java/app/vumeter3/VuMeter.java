/*
 * Renders two vertical LED VU meters side by side, one per stereo channel. setDimensions computes
 * the scaled layout into shared fields, and setup stores the context. release then decodes and
 * scales the LED images and pre-renders unlit on and off meter backgrounds through drawForeground,
 * so those three calls must come before draw. draw copies a background to both meters and, in the
 * skin, overlays lit LEDs for each channel from a ValueSnapshot, then the themed border.
 * releaseBitmaps, also called by dispose, frees the bitmaps.
 */
package app.vumeter3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.prefs.MeterStyle;
import app.vumeter.ValueSnapshot;
import app.vumeter.ValueSource;
import app.vumeter.VuFactory;
import app.vumeter.VuRenderer;

import com.syterel.compactcassette.R;

import app.graphics.PaintFactory;
import theme.ThemeUtils;

public final class VuMeter implements VuRenderer {

    /**
     * Shared by drawLeds, whose loops set the alpha before every LED, so an alpha left from an
     * earlier call never reaches a draw.
     */
    public final Paint paint = new Paint();

    public Context context;
    public Drawable border;

    public int viewWidth;
    public int viewHeight;
    public int meterWidth, meterHeight;
    public int leftX, rightX, leftY, rightY;

    public int redHeight, greenHeight;
    public int redWidth, greenWidth;

    /**
     * Indices set by release: 0 green on, 1 green off, 2 red on, 3 red off.
     */
    public Bitmap[] ledBitmaps;

    public int ledTop;
    public int leftChannelX;
    public int rightChannelX;
    public int ledSpacing;
    public int ledStep;

    public Bitmap onBitmap;
    public Bitmap offBitmap;

    //=== =======================================================================================

    public final void drawForeground(Resources resources, Canvas canvas, int foregroundResId) {
        Bitmap bitmap;

        // Background picture.
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.vu_led_v_background);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, meterWidth, meterHeight), null);
        bitmap.recycle();

        final int ledCount = 10;

        // Number of unlit LEDs to paint, from a full-scale input passed through the same VuFactory
        // scaling that drawLeds uses.
        int led = VuFactory.toByte(VuFactory.logScale(127 / 127f)) / 8;

        // Coordinates are relative to the meter's top-left corner, because this bitmap is later
        // drawn at leftX, leftY and at rightX, rightY.
        int x = leftChannelX - leftX;
        int y = ledTop - leftY;

        y += ledSpacing;

        // Each step paints a pair of unlit green LEDs one ledSpacing apart, moving up from the
        // bottom position.
        for (int i = 0; i < Math.min(led, ledCount); ++i) {
            y -= ledSpacing;

            canvas.drawBitmap(ledBitmaps[1], x, y, null);

            y -= ledSpacing;

            canvas.drawBitmap(ledBitmaps[1], x, y, null);
        }

        // Red LEDs start an eighth of a spacing lower and then step up by ledStep.
        y += ledSpacing / 8;

        for (int i = ledCount; i <= Math.min(led, 16); ++i) {
            y -= ledStep;

            canvas.drawBitmap(ledBitmaps[3], x, y, null);
        }

        // Foreground over LEDs (drawn last).
        bitmap = BitmapFactory.decodeResource(resources, foregroundResId);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, meterWidth, meterHeight), PaintFactory.createPaint());
        bitmap.recycle();
    }

    //=== =======================================================================================

    @Override
    public final void draw(Canvas canvas, ValueSource value, boolean inSkin) {
        // Both meters share one pre-rendered background, the on version when inSkin is true.
        canvas.drawBitmap(inSkin? onBitmap : offBitmap, leftX, leftY, null);
        canvas.drawBitmap(inSkin? onBitmap : offBitmap, rightX, rightY, null);

        if (inSkin) {
            // value is cast to ValueSnapshot only in this branch; channel 1 is the left meter.
            ValueSnapshot snapshot = (ValueSnapshot)value;
            
            drawLeds(canvas, 1, snapshot.leftValue);
            drawLeds(canvas, 2, snapshot.rightValue);
        }

        // Draw the border.
        border.setBounds(leftX, leftY, leftX + meterWidth, leftY + meterHeight);
        border.draw(canvas);

        border.setBounds(rightX, rightY, rightX + meterWidth, rightY + meterHeight);
        border.draw(canvas);
    }

    public final void drawLeds(Canvas canvas, int channelId, int value) {
        // Scale the value to a number of lit LEDs.
        byte amplitude = (byte)(VuFactory.toByte(VuFactory.logScale(value / 127f)) / 2);

        // Four amplitude steps per LED, rounded up: amplitude 22 has remainder 2 and lights 22 / 4
        // + 1 = 6 LEDs.
        int remainder = amplitude % 4;

        int litLedIndex = amplitude / 4 + (remainder > 0 ? 1 : 0);
        int x;

        if (channelId == 1)
            x = leftChannelX;
        else
            x = rightChannelX;

        // Starts one spacing below ledTop because the loop moves up before each draw, so the first
        // pair lands at ledTop and at ledTop - ledSpacing.
        int y = ledTop + ledSpacing;
        int ledIndex = 0;

        // Green LEDs.
        for (; ledIndex < Math.min(litLedIndex, 10); ++ledIndex) {
            int alpha;

            // Only the topmost lit LED is dimmed, and only when the amplitude falls between steps;
            // remainder 1 gives alpha 127.
            if (ledIndex == litLedIndex - 1 && remainder > 0)
                alpha = (byte)(0xFF & ((remainder + 1) * 0x40) - 1);

            else
                alpha = 0xFF;

            paint.setAlpha(alpha);
            y -= ledSpacing;
            canvas.drawBitmap(ledBitmaps[0], x, y, paint);

            y -= ledSpacing;
            canvas.drawBitmap(ledBitmaps[0], x, y, paint);
        }

        // Red LEDs.
        y += ledSpacing / 8;

        // Continues from the index where green stopped, so red LEDs light only when more than 10
        // LEDs are lit.
        for (; ledIndex < Math.min(litLedIndex, 16); ++ledIndex) {
            int alpha;

            if (ledIndex == litLedIndex - 1 && remainder > 0)
                alpha = (byte)(0xFF & ((remainder + 1) * 0x40) - 1);

            else
                alpha = 0xFF;

            paint.setAlpha(alpha);
            y -= ledStep;
            canvas.drawBitmap(ledBitmaps[2], x, y, paint);
        }
    }

    public final void releaseBitmaps() {
        if (ledBitmaps != null) {
            // release calls this first so that a rebuild frees the previous set; ledBitmaps is
            // nulled, so a second call skips the loop.
            for (int i = 0; i < ledBitmaps.length; ++i)
                ThemeUtils.recycleBitmap(ledBitmaps[i]);

            ledBitmaps = null;
        }

        ThemeUtils.recycleBitmap(onBitmap);
        ThemeUtils.recycleBitmap(offBitmap);

        border = null;
    }

    //=== =======================================================================================

    @Override
    public final void dispose() {
        releaseBitmaps();
    }

    @Override
    public final void setup(Context context, MeterStyle viewStyle) {
        this.context = context;
    }

    @Override
    public final void release() {
        // Reads context and the sizes from setDimensions, so setup and setDimensions must run
        // first.
        Resources resources = context.getResources();
        Bitmap source;

        releaseBitmaps();

        ledBitmaps = new Bitmap[4];

            // Scaled green LEDs.
        source = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_v_green_on);
        ledBitmaps[0] = Bitmap.createScaledBitmap(source, greenWidth, greenHeight, false);
        // createScaledBitmap can return the source itself when the size already matches, so the
        // source is recycled only when a different bitmap comes back.
        if (source != ledBitmaps[0])
            source.recycle();

        source = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_v_green_off);
        ledBitmaps[1] = Bitmap.createScaledBitmap(source, greenWidth, greenHeight, false);
        if (source != ledBitmaps[1])
            source.recycle();

            // Scaled red LEDs.
        source = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_red_on);
        ledBitmaps[2] = Bitmap.createScaledBitmap(source, redWidth, redHeight, false);
        if (source != ledBitmaps[2])
            source.recycle();

        source = BitmapFactory.decodeResource(resources, R.drawable.vu_gxf66_red_off);
        ledBitmaps[3] = Bitmap.createScaledBitmap(source, redWidth, redHeight, false);
        if (source != ledBitmaps[3])
            source.recycle();

            // Foreground "on" LEDs on a complete scaled background.
        onBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        // onBitmap and offBitmap differ only in the foreground resource drawn over the unlit LEDs.
        Canvas canvas = new Canvas(onBitmap);
        {
            drawForeground(resources, canvas, R.drawable.vu_gxf66_v_foreground_on);
            canvas.setBitmap(null);
        }

            // Foreground "off" LEDs on a background.
        offBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(offBitmap);
        {
            drawForeground(resources, canvas, R.drawable.vu_gxf66_v_foreground_off);
            canvas.setBitmap(null);
        }

        // VU meter border from the theme.
        border = ThemeUtils.getThemeDrawable(R.attr.attrVUBorder, context.getTheme());
    }

    //=== =======================================================================================

    @Override
    public final void setDimensions(int viewWidth, int viewHeight, double scale_ignored) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // Fits both meters and a divider into the view at the 162 × 658 reference shape, leaving 4
        // px above and below. For a 180 × 400 view, height 392 gives scale 0.596, width 96 and
        // divider 9. Since 201 exceeds 180, the width becomes 85, scale 0.525, height 345 and
        // divider 8, giving leftX 1, rightX 94 and both Y 27.
        double originalHeight = 658, originalWidth = 162, originalSpacing = 16;
        double scale;

        // Keep aspect ratio.
        meterHeight = viewHeight - 8;
        scale = meterHeight / originalHeight;
        meterWidth = (int)(originalWidth * scale);
        final int dividerWidth = (int)(originalSpacing * scale);

        // In case a "viewWidth" is lower than "meterWidth * 2",
        // re-scale picture to that width.
        if (meterWidth * 2 + dividerWidth > viewWidth) {
            meterWidth = (viewWidth - dividerWidth) / 2;
            scale = meterWidth / originalWidth;
            meterHeight = (int)(originalHeight * scale);
        }

        final int adjustedDivider = (int)(originalSpacing * scale);

        leftX = rightX = (viewWidth - (meterWidth * 2 + adjustedDivider)) / 2;
        rightX += meterWidth + adjustedDivider;

        // Both meters are centred vertically and share one top.
        leftY = rightY = (viewHeight - meterHeight) / 2;

        // LED X-offset in original image
        leftChannelX = leftX + (int)(42 * scale);
        rightChannelX = rightX + (int)(42 * scale);

        // Bottom LED position, measured from the top of the view.
        ledTop = leftY + meterHeight - (int)(82 * scale);

        // Original LED's width.
        greenWidth = redWidth = (int)(82 * scale);

        // Original LED's height.
        greenHeight = (int)(46 * scale);
        redHeight = (int)(52 * scale);

        // Vertical spacing between green LEDs.
        ledSpacing = (int)(20 * scale);

        // Vertical step between red LEDs.
        ledStep = (int)(30 * scale);
    }
}

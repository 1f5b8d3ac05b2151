/*
 * Draws a stereo LED bar meter as two rows of evenly spaced segments, the top row for the left
 * channel and the bottom row for the right. After setup and setDimensions, release pre-renders
 * full on and off backgrounds, each with rows of unlit LEDs beneath a foreground overlay. It also
 * builds sixteen segment bitmaps that shade from cyan to purple. draw blits the background that
 * matches the playing state, overlays lit segments for each channel only while playing, and
 * finishes with the theme border; release and dispose both free earlier bitmaps through
 * releaseBitmaps.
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
import app.vumeter.ValueSnapshot;
import app.vumeter.ValueSource;
import app.vumeter.VuFactory;
import app.vumeter.VuRenderer;

import com.syterel.compactcassette.R;

import app.graphics.PaintFactory;
import theme.ThemeUtils;

public final class BoomboxVuMeter implements VuRenderer {
    public Context     context;
    public Drawable    borderDrawable;
    public Bitmap[]    segmentBitmaps;
    public Bitmap      bitmapOn, bitmapOff;
    public int         viewWidth, viewHeight;
    public int         startX, topY, bottomY, segmentSpacing;
    public int         segmentWidth, segmentHeight;

    /**
     * Each bitmap covers four segments in a row, so 16 bitmaps cover up to 64 segments, and the
     * cap of 63 keeps the bitmap index at 15 or below.
     */
    private static final int    NUM_SEGMENTS               = 16;
    private static final int    BOOMBOX_SEGMENTS_MAX       = 63;
    private static final double BOOMBOX_WIDTH_FILL_PERCENT = 0.95;

    @Override
    public void setup(Context ctx, MeterStyle type) { context = ctx; }

    @Override
    public void setDimensions(int vw, int vh, double s) {
        viewWidth      = vw;
        viewHeight     = vh;
        // Design units scaled by s; with s = 1, segments are 32 by 74 pixels, spaced 16 apart and
        // starting at x 77.
        segmentWidth   = (int)(32d * s);
        segmentHeight  = (int)(74d * s);
        startX         = (int)(77d * s);
        topY           = (int)(28d * s);
        bottomY        = (int)(124d * s);
        segmentSpacing = (int)(16d * s);
    }

    @Override
    public void release() {
        Resources res = context.getResources();
        releaseBitmaps();

        bitmapOn = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas on = new Canvas(bitmapOn);
        drawForeground(res, on, R.drawable.vu_boombox_foreground_on);
        // Detaching the bitmap ends drawing into bitmapOn through this canvas.
        on.setBitmap(null);

        bitmapOff = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas off = new Canvas(bitmapOff);
        drawForeground(res, off, R.drawable.vu_boombox_foreground_off);
        off.setBitmap(null);

        segmentBitmaps = new Bitmap[NUM_SEGMENTS];

        Bitmap cyanSrc        = BitmapFactory.decodeResource(res, R.drawable.vu_boombox_cyan);
        // The first four entries share one scaled cyan bitmap, so the first sixteen segments are
        // plain cyan.
        Bitmap boomboxSegment = Bitmap.createScaledBitmap(cyanSrc, segmentWidth, segmentHeight, false);
        segmentBitmaps[0] = boomboxSegment;
        segmentBitmaps[1] = boomboxSegment;
        segmentBitmaps[2] = boomboxSegment;
        segmentBitmaps[3] = boomboxSegment;
        // createScaledBitmap can return its source when the size already matches, so the source is
        // recycled only when it is a separate bitmap.
        if (cyanSrc != boomboxSegment) cyanSrc.recycle();

        Bitmap purpleSrc     = BitmapFactory.decodeResource(res, R.drawable.vu_boombox_purple);
        Bitmap gradientPurple = Bitmap.createScaledBitmap(purpleSrc, segmentWidth, segmentHeight, false);
        if (purpleSrc != gradientPurple) purpleSrc.recycle();

        for (int i = 4; i < NUM_SEGMENTS; i++) {
            // alpha rises from 0 at i = 4 to 233 at i = 15. At i = 10 it is 127, which gives cyan
            // at 255 − 63 = 192 beneath purple at 127.
            int    alpha    = ((i - 4) * 255) / 12;
            Bitmap blended  = Bitmap.createBitmap(boomboxSegment.getWidth(), boomboxSegment.getHeight(),
                                                  boomboxSegment.getConfig());
            Canvas mix      = new Canvas(blended);
            Paint  p        = new Paint();

            // Gradient violet
            p.setAlpha(255 - (alpha / 2));
            mix.drawBitmap(boomboxSegment, 0, 0, p);
            p.setAlpha(alpha);
            mix.drawBitmap(gradientPurple, 0, 0, p);
            segmentBitmaps[i] = blended;
        }

        borderDrawable   = ThemeUtils.resolveDrawable(R.attr.attrVUBorder, context.getTheme());
    }

    @Override
    public void dispose() { releaseBitmaps(); }

    @Override
    public void draw(Canvas canvas, ValueSource values, boolean isPlaying) {
        canvas.drawBitmap(isPlaying ? bitmapOn : bitmapOff, 0, 0, PaintFactory.getBitmapPaint());

        if (isPlaying) {
            ValueSnapshot vs = (ValueSnapshot) values;
            drawSegments(canvas, vs.leftValue, topY);
            drawSegments(canvas, vs.rightValue, bottomY);
        }

        borderDrawable.setBounds(0, 0, viewWidth, viewHeight);
        borderDrawable.draw(canvas);
    }

    public final void drawSegments(Canvas canvas, int intensity, int startY) {
        // The value is log-scaled to a byte, halved and reduced by one to get a segment count, so
        // a byte of 100 gives 49 segments. Bytes of 0 or 1 give a count of zero or less, and then
        // the loop draws nothing.
        int i = VuFactory.toByte(VuFactory.logScale(intensity / 127f));
        int level = Math.min((i >> 1) - 1, BOOMBOX_SEGMENTS_MAX);
        // The count is also capped by what fits in 95% of the width to the right of startX. With
        // viewWidth 1000, startX 77 and spacing 16, that is 876 / 16 = 54.
        int width = (int)((viewWidth - startX) * BOOMBOX_WIDTH_FILL_PERCENT);
        level = Math.min(level, width / segmentSpacing);
        int x = startX;
        for (i = 0; i < level; i++) {
            // Every four segments the loop moves to the next entry of segmentBitmaps, shifting the
            // colour toward purple.
            canvas.drawBitmap(segmentBitmaps[i / 4], x, startY, null);
            x += segmentSpacing;
        }
    }

    public final void drawForeground(Resources res, Canvas on, int foregroundId) {
        Bitmap bg = BitmapFactory.decodeResource(res, R.drawable.vu_led_background);
        on.drawBitmap(bg, null, new Rect(0, 0, viewWidth, viewHeight), null);
        bg.recycle();

        Bitmap ledSrc = BitmapFactory.decodeResource(res, R.drawable.vu_boombox_off);
        // Unlit LEDs are two pixels wider and start one pixel further left than lit segments, so
        // each lit segment sits inside its unlit slot. Their count uses the same caps as
        // drawSegments.
        Bitmap led = Bitmap.createScaledBitmap(ledSrc, segmentWidth + 2, segmentHeight, false);
        if (ledSrc != led) ledSrc.recycle();
        int x = startX - 1;
        int width = (int)((viewWidth - startX) * BOOMBOX_WIDTH_FILL_PERCENT);
        width = Math.min(BOOMBOX_SEGMENTS_MAX, width / segmentSpacing);
        for (int i = 0; i < width; i++) {
            on.drawBitmap(led, x, topY, null);
            on.drawBitmap(led, x, bottomY, null);
            x += segmentSpacing;
        }
        led.recycle();
        // The foreground is drawn last so that its artwork covers the LED rows.
        Bitmap fg = BitmapFactory.decodeResource(res, foregroundId);
        on.drawBitmap(fg, null, new Rect(0, 0, viewWidth, viewHeight), PaintFactory.getBitmapPaint());
        fg.recycle();
    }

    public final void releaseBitmaps() {
        if (segmentBitmaps != null) {
            for (int i = 0; i < segmentBitmaps.length; i++)
                ThemeUtils.recycleBitmap(segmentBitmaps[i]);
            segmentBitmaps = null;
        }
        ThemeUtils.recycleBitmap(bitmapOn);
        ThemeUtils.recycleBitmap(bitmapOff);
        borderDrawable = null;
    }
}

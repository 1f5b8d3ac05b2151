/*
 * Draws a stereo LED meter with two rows of segments, the top for the left channel and the bottom
 * for the right, coloured green, then orange, then red as the level rises. release scales four
 * segment images (green, orange, red and unlit). It then pre-renders on and off backgrounds whose
 * rows are filled with unlit segments beneath a foreground overlay. setDimensions must run first,
 * because every size comes from it. draw blits the background that matches the playing state,
 * overlays lit segments for each channel only while playing, and finishes with the theme border.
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

public final class LedVuMeter implements VuRenderer {
    public Context     context;
    public Drawable    borderDrawable;
    public Bitmap[]    segmentBitmaps;
    public Bitmap      bitmapOn, bitmapOff;
    public int         viewWidth, viewHeight;
    public int         segmentStartX, rowTopY, rowBottomY, segmentSpacing;
    public int         segmentWidth, segmentHeight;

    /**
     * Segment indexes below 10 are green, 10 to 12 are orange, and 13 up to 16 are red.
     */
    private static final int ZONE_1_END           = 10;
    private static final int ZONE_2_END           = 13;
    private static final int ZONE_3_END           = 16;

    public LedVuMeter() {
        new Paint();
    }

    @Override
    public void setup(Context ctx, MeterStyle type) { context = ctx; }

    @Override
    public void setDimensions(int vw, int vh, double s) {
        viewWidth      = vw;
        viewHeight     = vh;
        segmentWidth   = (int)(79d * s);
        segmentHeight  = (int)(57d * s);
        segmentStartX  = (int)(82d * s);
        rowTopY        = (int)(36d * s);
        rowBottomY     = (int)(134d * s);
        // Segments step along x by their height; with s = 1 that step is 57, less than the
        // 79-pixel image width, so neighbouring segments overlap.
        segmentSpacing = segmentHeight;
    }

    @Override
    public void release() {
        Resources res = context.getResources();

        releaseBitmaps();
        // The fixed order is 0 green, 1 orange, 2 red and 3 unlit, matching the indexes
        // drawSegments uses.
        segmentBitmaps = new Bitmap[4];

        Bitmap tmp = BitmapFactory.decodeResource(res, R.drawable.vu_adl400_green);
        segmentBitmaps[0] = Bitmap.createScaledBitmap(tmp, segmentWidth, segmentHeight, false);
        // createScaledBitmap can return its source when the size already matches, so the source is
        // recycled only when it differs.
        if (tmp != segmentBitmaps[0]) tmp.recycle();

        tmp = BitmapFactory.decodeResource(res, R.drawable.vu_adl400_orange);
        segmentBitmaps[1] = Bitmap.createScaledBitmap(tmp, segmentWidth, segmentHeight, false);
        if (tmp != segmentBitmaps[1]) tmp.recycle();

        tmp = BitmapFactory.decodeResource(res, R.drawable.vu_adl400_red);
        segmentBitmaps[2] = Bitmap.createScaledBitmap(tmp, segmentWidth, segmentHeight, false);
        if (tmp != segmentBitmaps[2]) tmp.recycle();

        tmp = BitmapFactory.decodeResource(res, R.drawable.vu_adl400_off);
        segmentBitmaps[3] = Bitmap.createScaledBitmap(tmp, segmentWidth, segmentHeight, false);
        if (tmp != segmentBitmaps[3]) tmp.recycle();

        // bitmapOn : segments éteints sous le premier plan « on »
        bitmapOn = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(bitmapOn);
        // drawForeground calls drawSegments, so segmentBitmaps must be filled before this point.
        drawForeground(res, temp, R.drawable.vu_adl400_foreground_on);
        temp.setBitmap(null);

        // bitmapOff : segments éteints sous le premier plan « off »
        bitmapOff = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        temp = new Canvas(bitmapOff);
        drawForeground(res, temp, R.drawable.vu_adl400_foreground_off);
        temp.setBitmap(null);

        borderDrawable = ThemeUtils.resolveDrawable(R.attr.attrVUBorder, context.getTheme());
    }

    @Override
    public void dispose() { releaseBitmaps(); }

    @Override
    public void draw(Canvas canvas, ValueSource values, boolean isPlaying) {
        canvas.drawBitmap(isPlaying ? bitmapOn : bitmapOff, 0, 0, PaintFactory.getBitmapPaint());

        if (isPlaying) {
            ValueSnapshot vs = (ValueSnapshot) values;
            drawSegments(canvas, 1, true, vs.leftValue);
            drawSegments(canvas, 2, true, vs.rightValue);
        }

        borderDrawable.setBounds(0, 0, viewWidth, viewHeight);
        borderDrawable.draw(canvas);
    }

    public final void drawSegments(Canvas canvas, int row, boolean alpha, int intensity) {
        // The log-scaled byte divided by 8 gives the level. A byte of 100 gives level 12, drawn as
        // 10 green and 2 orange segments, and the red loop from 13 to 12 does not run.
        int level = VuFactory.toByte(VuFactory.logScale(intensity / 127f)) / 8;
        int x     = segmentStartX;
        int y     = (row == 1) ? rowTopY : rowBottomY;
        int zone1 = Math.min(level, ZONE_1_END);

        for (int i = 0; i < zone1; i++) {
            // When alpha is false, every zone draws the unlit image, which is how drawForeground
            // paints the empty rows.
            canvas.drawBitmap(segmentBitmaps[alpha ? 0 : 3], x, y, null);
            x += segmentSpacing;
        }
        int zone2 = Math.min(level, ZONE_2_END);
        for (int i = ZONE_1_END; i < zone2; i++) {
            canvas.drawBitmap(segmentBitmaps[alpha ? 1 : 3], x, y, null);
            x += segmentSpacing;
        }
        int zone3 = Math.min(level, ZONE_3_END);
        // This loop runs up to zone3 inclusive, so a level of 13 draws one red segment at index 13
        // after ten green and three orange.
        for (int i = ZONE_2_END; i <= zone3; i++) {
            canvas.drawBitmap(segmentBitmaps[alpha ? 2 : 3], x, y, null);
            x += segmentSpacing;
        }
    }

    public final void drawForeground(Resources res, Canvas on, int foregroundId) {
        Bitmap bg = BitmapFactory.decodeResource(res, R.drawable.vu_led_background);
        on.drawBitmap(bg, null, new Rect(0, 0, viewWidth, viewHeight), null);
        bg.recycle();
        // An intensity of 127 normalises to 1.0 before log scaling, so the unlit rows reach as far
        // as that value takes drawSegments.
        drawSegments(on, 1, false, 127);
        drawSegments(on, 2, false, 127);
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

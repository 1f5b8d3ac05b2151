/*
 * Draws two side-by-side vertical LED bar meters whose lit segments shade from cyan toward purple
 * as the level rises. setDimensions fits both meters and their LED columns into the view from a
 * 162 by 658 reference layout. release then pre-renders a lit and an unlit meter face and the
 * sixteen segment images. draw blits a face at each meter, stacks lit segments for each channel
 * and frames both meters with the theme border. setup must come before release, which reads
 * resources through the stored context, and setDimensions must come before it too, because every
 * bitmap size comes from its fields.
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

import app.vumeter.ValueSnapshot;
import app.vumeter.ValueSource;
import app.vumeter.VuFactory;
import app.vumeter.VuRenderer;
import app.prefs.MeterStyle;
import app.graphics.PaintFactory;
import theme.ThemeUtils;

import com.syterel.compactcassette.R;

public final class BoomBoxVuMeter implements VuRenderer {

    public Context context;
    /**
     * Sixteen images indexed by segment pair in drawBars; slots 0 to 3 share one scaled cyan
     * bitmap and slots 4 to 15 blend that cyan with purple.
     */
    public Bitmap[] segmentBitmaps;
    /**
     * Faces are full view size but painted only from the meter-local origin, and each one is drawn
     * at both meters.
     */
    public Bitmap bitmapLit;
    public Bitmap bitmapUnlit;
    public Drawable borderDrawable;

    public int width;
    public int height;

    public int meterWidth;
    public int meterHeight;

    public int leftY;
    public int leftX;
    public int rightY;
    public int rightX;

    public int ledWidth;
    public int ledHeight;
    public int ledX;
    public int ledXRight;
    public int ledY;
    public int ledStep;

    public BoomBoxVuMeter() {
        new Paint();
    }

    public void releaseBitmaps() {
        if (segmentBitmaps != null) {
            for (int i = 0; i < segmentBitmaps.length; ++i)
                ThemeUtils.recycleBitmap(segmentBitmaps[i]);
            segmentBitmaps = null;
        }
        ThemeUtils.recycleBitmap(bitmapLit);
        ThemeUtils.recycleBitmap(bitmapUnlit);
        borderDrawable = null;
    }

    @Override
    public void dispose() {
        releaseBitmaps();
    }

    @Override
    public void setup(Context newContext, MeterStyle style) {
        this.context = newContext;
    }

    @Override
    public void setDimensions(int newWidth, int newHeight, double density) {
        this.width = newWidth;
        this.height = newHeight;
        // Reference height of the meter artwork; widths scale from 162 and the gap between meters
        // from 16, all by ratio.
        final double ur = 658;
        // Fits by height first, leaving 4 pixels above and below: a height of 666 gives
        // meterHeight 658, ratio 1, meterWidth 162 and gap 16.
        this.meterHeight = newHeight - 8;
        double ratio = meterHeight / ur;
        this.meterWidth = (int)(162 * ratio);
        int gap = (int)(16 * ratio);
        // If the pair is too wide, refit by width and derive height from the same aspect: width
        // 300 at ratio 1 gives meterWidth 142, ratio about 0.877 and meterHeight 576.
        if (meterWidth * 2 + gap > newWidth) {
            meterWidth = (newWidth - gap) / 2;
            ratio = meterWidth / 162.0;
            meterHeight = (int)(ur * ratio);
        }
        // Recomputed because ratio may have changed; centring then gives, for width 400 and height
        // 666, leftX 30, rightX 208 and leftY 4.
        gap = (int)(16 * ratio);
        leftX = (newWidth - (meterWidth * 2 + gap)) / 2;
        rightX = (leftX + meterWidth) + gap;
        this.leftY = (newHeight - meterHeight) / 2;
        this.rightY = leftY;

        // LED positions are view coordinates; continuing the example, ledX is 75, ledXRight 253
        // and ledY 572, the top edge of the lowest segment.
        ledX = leftX + (int)(45 * ratio);
        ledXRight = rightX + (int)(45 * ratio);
        ledY = (leftY + meterHeight) - (int)(90 * ratio);

        ledWidth = (int)(74 * ratio);
        ledHeight = (int)(32 * ratio);

        ledStep = (int)(18 * ratio);
    }

    @Override
    public void release() {
        // Old bitmaps are dropped first so that a call after a resize rebuilds everything at the
        // new sizes.
        Resources res = context.getResources();
        releaseBitmaps();

        bitmapLit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapLit);
        renderBackground(res, canvas, R.drawable.vu_boombox_v_foreground_on);
        // Detaches the bitmap before the canvas variable is reused for the next face.
        canvas.setBitmap(null);

        bitmapUnlit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmapUnlit);
        renderBackground(res, canvas, R.drawable.vu_boombox_v_foreground_off);
        canvas.setBitmap(null);

        segmentBitmaps = new Bitmap[16];
        
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.vu_boombox_cyan_v);
        segmentBitmaps[0] = Bitmap.createScaledBitmap(bitmap, ledWidth, ledHeight, false);
        segmentBitmaps[1] = segmentBitmaps[0];
        segmentBitmaps[2] = segmentBitmaps[0];
        segmentBitmaps[3] = segmentBitmaps[0];
        // createScaledBitmap can return its source when the sizes already match, so the decoded
        // bitmap is recycled only when it is a separate copy.
        if (bitmap != segmentBitmaps[0])
            bitmap.recycle();
        
        Bitmap rawOver = BitmapFactory.decodeResource(res, R.drawable.vu_boombox_purple_v);
        Bitmap over = Bitmap.createScaledBitmap(rawOver, ledWidth, ledHeight, false);
        if (rawOver != over)
            rawOver.recycle();

        // Each upper slot layers purple over faded cyan with alpha = (i - 4) * 255 / 12: slot 4 is
        // pure cyan, and slot 15 draws cyan at alpha 139 under purple at 233.
        for (int i = 4; i < segmentBitmaps.length; ++i) {
            Bitmap segment = segmentBitmaps[0];
            int alpha = ((i - 4) * 255) / 12;
            Bitmap result = Bitmap.createBitmap(segment.getWidth(), segment.getHeight(),
                    segment.getConfig());
            canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAlpha(255 - (alpha / 2));
            canvas.drawBitmap(segment, 0f, 0f, paint);
            paint.setAlpha(alpha);
            canvas.drawBitmap(over, 0f, 0f, paint);
            segmentBitmaps[i] = result;
        }

        borderDrawable = ThemeUtils.resolveDrawable(R.attr.attrVUBorder, context.getTheme());
    }

    @Override
    public void draw(Canvas canvas, ValueSource values, boolean masterVolumeAudible) {
        canvas.drawBitmap(masterVolumeAudible ? bitmapLit : bitmapUnlit, leftX, leftY, null);
        canvas.drawBitmap(masterVolumeAudible ? bitmapLit : bitmapUnlit, rightX, rightY, null);
        
        // values must be a ValueSnapshot whenever masterVolumeAudible is true, because only this
        // branch casts it.
        if (masterVolumeAudible) {
        	ValueSnapshot currentValues = (ValueSnapshot)values;
            drawBars(canvas, currentValues.leftValue, ledX);
            drawBars(canvas, currentValues.rightValue, ledXRight);
        }
        
        // The border is drawn last so that it frames the face and any bars; the one drawable is
        // given new bounds for each meter.
        this.borderDrawable.setBounds(leftX, leftY, leftX + meterWidth, leftY + meterHeight);
        this.borderDrawable.draw(canvas);
        this.borderDrawable.setBounds(rightX, rightY, rightX + meterWidth, rightY + meterHeight);
        this.borderDrawable.draw(canvas);
    }

    /**
     * Stacks one channel's segments upward from ledY at view x. The input is divided by 127, log
     * scaled, converted by VuFactory.toByte and shifted right by two. The count is level minus
     * one, capped at 31 and at the number of steps that fit in 95% of ledY, which is 30 for ledY
     * 572 and step 18. Segment i uses slot i / 2, so colours change every two segments, and a
     * level of 1 or less draws nothing.
     */
    public void drawBars(Canvas canvas, int level, int x) {
    	level = VuFactory.toByte(VuFactory.logScale(level / 127f)) >> 2;
        final int max = 32;
        int count = Math.min(level - 1, max - 1);
        int y = ledY;
        
        final double heightRatio = 0.95;
        final double maxHeight = ledY * heightRatio;
        int maxSegments = (int)maxHeight / ledStep;
        count = Math.min(count, maxSegments);
        
        for (int i = 0; i < count; ++i, y -= ledStep)
            canvas.drawBitmap(segmentBitmaps[i / 2], x, y, null);
    }

    public void renderBackground(Resources res, Canvas canvas, int resource) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.vu_led_v_background);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, meterWidth, meterHeight), null);
        bitmap.recycle();

        bitmap = BitmapFactory.decodeResource(res, R.drawable.vu_boombox_off_v);
        // Unlit slots are two pixels taller and start one pixel higher than lit segments, so they
        // extend one pixel past each edge of a lit one.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, ledWidth, ledHeight + 2, false);
        if (bitmap != scaledBitmap)
            bitmap.recycle();

        final int max = 32;
        // Subtracting leftY and leftX places the column inside the face bitmap rather than in the
        // view.
        int y = ledY - 1 - leftY;
        
        final double heightRatio = 0.95;
        final double maxHeight = ledY * heightRatio;
        // Uses the same cap as drawBars, so the unlit column covers every position a bar can
        // reach.
        final int count = Math.min(max - 1, (int)maxHeight / ledStep);
        
        for (int i = 0; i < count; ++i, y -= ledStep)
            canvas.drawBitmap(scaledBitmap, ledX - leftX, y, null);
        scaledBitmap.recycle();

        bitmap = BitmapFactory.decodeResource(res, resource);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, meterWidth, meterHeight),
                PaintFactory.createPaint());
        bitmap.recycle();
    }
}

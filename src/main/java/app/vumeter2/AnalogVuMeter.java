/*
 * Draws a stereo analog VU meter made of two needle panels, one flush left and one flush right,
 * with a clip light for each channel and a centred PEAK label between them. setup stores the
 * context and style, and setDimensions turns design units into pixels. release then builds the
 * paints, loads the style's on and off backgrounds at panel size and reads the clip and border
 * drawables from the theme, so it must come after setDimensions. draw chooses the background and
 * needle colour from isPlaying, and dispose recycles the bitmaps and drops the drawables.
 */
package app.vumeter2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import app.prefs.MeterStyle;
import app.theme.ThemeColors;
import app.vumeter.ValueSnapshot;
import app.vumeter.ValueSource;
import app.vumeter.VuFactory;
import app.vumeter.VuRenderer;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;

import app.graphics.PaintFactory;
import theme.ThemeUtils;

public final class AnalogVuMeter implements VuRenderer {
    public MeterStyle  vuType;
    public Context     context;
    public Paint       needlePaint;
    public Drawable    clipOnDrawable, clipOffDrawable, borderDrawable;
    public Paint       peakPaint;
    /**
     * Pixel sizes from a design where a panel is 450 units wide; needleX and needleY give the
     * needle's pivot inside a panel.
     */
    public int         viewWidth, viewHeight, clipWidth, needleX, needleY, clipSize;
    public int         peakTextX, peakTextY;
    public Bitmap      bitmapOn, bitmapOff;

    @Override
    public void setup(Context ctx, MeterStyle type) { context = ctx; vuType = type; }

    @Override
    public void setDimensions(int vw, int vh, double s) {
        viewWidth  = vw;
        viewHeight = vh;
        // Example: with s = 2, clipWidth is 900, the pivot sits at (450, 600) and each clip light
        // is 156 pixels square.
        clipWidth  = (int) (450d * s);
        needleX    = (int) (225d * s);
        needleY    = (int) (300d * s);
        clipSize   = (int) (78d  * s);
    }

    @Override
    public void release() {
        Resources res   = context.getResources();
        needlePaint     = new Paint();
        needlePaint.setAntiAlias(true);
        needlePaint.setStyle(Paint.Style.FILL);
        needlePaint.setStrokeJoin(Paint.Join.ROUND);
        peakPaint       = new Paint();
        peakPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.vumeter_clip_font_size));
        peakPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        peakPaint.setColor(ThemeColors.textColorSecondary);
        peakPaint.setAntiAlias(true);
        peakPaint.setFilterBitmap(true);
        peakPaint.setDither(true);

        // Bitmaps from an earlier call are recycled before new ones load, so release can run again
        // after a size or style change.
        ThemeUtils.recycleBitmap(bitmapOn);
        ThemeUtils.recycleBitmap(bitmapOff);
        clipOnDrawable = clipOffDrawable = borderDrawable = null;

        // Each analog style has its own pair of backgrounds and its own needle width; any other
        // MeterStyle loads no new backgrounds.
        if (vuType == MeterStyle.AnalogWhite) {
            bitmapOff = PaintFactory.loadScaledBitmap(res, R.drawable.vu_aw_background_off, clipWidth, viewHeight);
            bitmapOn  = PaintFactory.loadScaledBitmap(res, R.drawable.vu_aw_background_on, clipWidth, viewHeight);
            needlePaint.setStrokeWidth(dpToPx(1f));
        } else if (vuType == MeterStyle.AnalogDark) {
            bitmapOff = PaintFactory.loadScaledBitmap(res, R.drawable.vu_ad_background_off, clipWidth, viewHeight);
            bitmapOn  = PaintFactory.loadScaledBitmap(res, R.drawable.vu_ad_background_on,  clipWidth, viewHeight);
            needlePaint.setStrokeWidth(dpToPx(1.5f));
        } else if (vuType == MeterStyle.AnalogBlue) {
            bitmapOff = PaintFactory.loadScaledBitmap(res, R.drawable.vu_5020_background_off, clipWidth, viewHeight);
            bitmapOn  = PaintFactory.loadScaledBitmap(res, R.drawable.vu_5020_background_on,  clipWidth, viewHeight);
            needlePaint.setStrokeWidth(dpToPx(1.25f));
        } else if (vuType == MeterStyle.AnalogM508) {
            bitmapOff = PaintFactory.loadScaledBitmap(res, R.drawable.vu_m508_background_off, clipWidth, viewHeight);
            bitmapOn  = PaintFactory.loadScaledBitmap(res, R.drawable.vu_m508_background_on,  clipWidth, viewHeight);
            needlePaint.setStrokeWidth(dpToPx(1.1f));
        } else if (vuType == MeterStyle.AnalogF77M) {
            bitmapOff = PaintFactory.loadScaledBitmap(res, R.drawable.vu_f77m_background_off, clipWidth, viewHeight);
            bitmapOn  = PaintFactory.loadScaledBitmap(res, R.drawable.vu_f77m_background_on,  clipWidth, viewHeight);
            needlePaint.setStrokeWidth(dpToPx(1.25f));
        }

        // The array order sets the indexes read below: 0 is clip off, 1 is clip on and 2 is the
        // border.
        TypedArray ta  = context.getTheme().obtainStyledAttributes(
                new int[] { R.attr.attrVUClipOff, R.attr.attrVUClipOn, R.attr.attrVUBorder });
        clipOffDrawable = ta.getDrawable(0);
        clipOnDrawable  = ta.getDrawable(1);
        borderDrawable  = ta.getDrawable(2);
        ta.recycle();

        Rect bounds = new Rect();
        peakPaint.getTextBounds("PEAK", 0, 4, bounds);
        // Centres the label: x is half the text width left of the middle, and y sits below the
        // middle by the text height divided by 2.4, because drawText places the baseline.
        peakTextX = viewWidth / 2 - bounds.width() / 2;
        peakTextY = viewHeight / 2 + (int)(bounds.height() / 2.4);
    }

    @Override
    public void dispose() {
        ThemeUtils.recycleBitmap(bitmapOn);
        ThemeUtils.recycleBitmap(bitmapOff);
        clipOnDrawable = clipOffDrawable = borderDrawable = null;
    }

    @Override
    public void draw(Canvas canvas, ValueSource values, boolean isPlaying) {
        int needleColor;
        if (!isPlaying) {
            needleColor = vuType == MeterStyle.AnalogWhite ? R.color.darkGray
                        : vuType == MeterStyle.AnalogM508  ? R.color.bordeaux
                        :                                    R.color.creamLight;
            needlePaint.setColor(context.getResources().getColor(needleColor));
            canvas.drawBitmap(bitmapOff, 0, 0, null);
            // The same background serves both panels, and the second copy is drawn flush with the
            // right edge.
            canvas.drawBitmap(bitmapOff, viewWidth - clipWidth, 0, null);
        } else {
            needleColor = vuType == MeterStyle.AnalogWhite ? R.color.black
                        : vuType == MeterStyle.AnalogM508  ? R.color.red
                        :                                    R.color.white;
            needlePaint.setColor(context.getResources().getColor(needleColor));
            canvas.drawBitmap(bitmapOn, 0, 0, null);
            canvas.drawBitmap(bitmapOn, viewWidth - clipWidth, 0, null);
        }

        // The cast requires a ValueSnapshot; any other ValueSource throws ClassCastException here.
        ValueSnapshot vs = (ValueSnapshot) values;

        // Aiguilles gauche et droite
        drawNeedle(canvas, vs.leftValue, 0);
        drawNeedle(canvas, vs.rightValue, viewWidth - clipWidth);

        // The clip lights are centred across the width, at one fifth and four fifths of the
        // height. With viewHeight 500 and clipSize 78, c1y = 100 − 39 = 61 and c2y = 400 − 39 + 2
        // = 363; viewHeight / 5 is divided before it is multiplied by 4.
        int c1x = viewWidth / 2 - clipSize / 2;
        int c1y = viewHeight / 5 - clipSize / 2;
        int c2y = viewHeight / 5 * 4 - clipSize / 2 + 2;
        drawClip(canvas, c1x, c1y, vs.leftValue);
        drawClip(canvas, c1x, c2y, vs.rightValue);

        canvas.drawText("PEAK", peakTextX, peakTextY, peakPaint);

        // The border goes on last over each panel, so it lies above the needles and lights.
        borderDrawable.setBounds(0, 0, clipWidth, viewHeight);
        borderDrawable.draw(canvas);
        borderDrawable.setBounds(viewWidth - clipWidth, 0, viewWidth, viewHeight);
        borderDrawable.draw(canvas);
    }

    public final void drawNeedle(Canvas canvas, int intensity, int offsetX) {
        // The raw value is divided by 127 before VuFactory.logScale maps it onto the dial.
        float scale = VuFactory.logScale(intensity / 127f);
        // A scale of 0 gives −45°, 0.5 gives 0° and 1 gives 45°, and subtracting π/2 measures from
        // straight up because canvas y grows downward. At 0.5, rad is −π/2, so cos is 0 and sin is
        // −1, and the needle points straight up from the pivot.
        double rad  = Math.toRadians(scale * 90 - 45) - Math.PI / 2;
        int length  = (int)((float) viewHeight * 1.2);
        canvas.drawLine(needleX + offsetX, needleY,
                (int)(needleX + length * Math.cos(rad)) + offsetX,
                (int)(needleY + length * Math.sin(rad)),
                needlePaint);
    }

    public final void drawClip(Canvas canvas, int x, int y, byte intensity) {
        // A byte holds at most 127, so only values from 100 to 127 light the clip.
        if (intensity >= 100) {
            clipOnDrawable.setBounds(x, y, x + clipSize, y + clipSize);
            clipOnDrawable.draw(canvas);
        } else {
            clipOffDrawable.setBounds(x, y, x + clipSize, y + clipSize);
            clipOffDrawable.draw(canvas);
        }
    }

    public final int dpToPx(float dp) {
        // The factor comes from density buckets, not the exact density: up to 0.75 gives 1, up to
        // 1.0 gives 1.5, up to 1.5 gives 2, up to 2.0 gives 3, up to 3.0 gives 4, and anything
        // above gives 5. With density 2.0 and 1.5 dp, 1.5 × 3 = 4.5, which truncates to 4 pixels.
        double d = App.instance.getResources().getDisplayMetrics().density;
        float f = 1f;
        if (!(d <= 0.75D)) {
            if (d <= 1.0F) { f = 1.5F; }
            else if (d <= 1.5D) { f = 2.0F; }
            else if (d <= 2.0F) { f = 3.0F; }
            else if (d <= 3.0F) { f = 4.0F; }
            else { f = 5.0F; }
        }
        return (int)(dp * f);
    }
}

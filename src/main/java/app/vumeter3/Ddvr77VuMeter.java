/*
 * Draws two vertical dot-matrix meters in which each level step is a block of points four columns
 * wide and three rows high, with nine orange blocks from the bottom and red blocks above them.
 * setDimensions scales a 162 by 658 reference layout into the view. release scales the three point
 * images and pre-renders one on and one off face that both meters share. draw blits the faces,
 * overlays each channel's lit blocks when audible and frames both meters with the theme border.
 * setup and setDimensions must both come before release, which needs the stored context and the
 * computed sizes.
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
import app.math.DoubleMath;
import app.graphics.PaintFactory;
import theme.ThemeUtils;

import com.syterel.compactcassette.R;

public final class Ddvr77VuMeter implements VuRenderer {
    
    public Context context;
    /**
     * Point images: 0 is orange lit, 1 is unlit and 2 is red lit.
     */
    public Bitmap[] pointBitmaps;
    public Drawable borderDrawable;

    public Bitmap foregroundOn;
    public Bitmap foregroundOff;

    public int width;
    public int height;

    public int meterWidth;
    public int meterHeight;

    public int leftY;
    public int leftX;
    public int rightY;
    public int rightX;

    public int pointWidth;
    public int pointHeight;

    /**
     * Spacing between points both across and down a block; a block is three steps tall, so blocks
     * stack every 3 * stepX.
     */
    public int stepX;

    public int ledStartX1;
    public int ledStartX2;
    public int ledStartY;

    public Ddvr77VuMeter() {
        new Paint();
    }

    public void releaseBitmaps() {
        if (pointBitmaps != null) {
            for (int i = 0; i < pointBitmaps.length; ++i)
                ThemeUtils.recycleBitmap(pointBitmaps[i]);
            pointBitmaps = null;
        }
        ThemeUtils.recycleBitmap(foregroundOn);
        ThemeUtils.recycleBitmap(foregroundOff);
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
        final double ur = 658;
        this.meterHeight = newHeight - 8;
        double ratio = meterHeight / ur;
        this.meterWidth = (int)(162 * ratio);
        int gap = (int)(16 * ratio);
        if (meterWidth * 2 + gap > newWidth) {
            meterWidth = (newWidth - gap) / 2;
            ratio = meterWidth / 162.0;
            meterHeight = (int)(ur * ratio);
        }
        gap = (int)(16 * ratio);
        leftX = (newWidth - (meterWidth * 2 + gap)) / 2;
        rightX = (leftX + meterWidth) + gap;
        this.leftY = (newHeight - meterHeight) / 2;
        this.rightY = leftY;

        // Top left corner of first grid.
        final int startX = (int)(50 * ratio);
        // The grid starts the same distance into each meter, which is why one pre-rendered face
        // fits both.
        ledStartX1 = leftX + startX;
        ledStartX2 = rightX + startX;
        // With ratio 1 and leftY 4, this gives ledStartY of 4 + 658 - 100 = 562.
        ledStartY = (leftY + meterHeight) - (int)(100 * ratio);

        pointWidth = (int)(28 * ratio);
        pointHeight = pointWidth;
        // At ratio 1 points are 28 pixels square but only 13 apart, so neighbouring point images
        // overlap.
        stepX = (int)(13 * ratio);
    }

    @Override
    public void release() {
        Resources res = context.getResources();
        releaseBitmaps();

        pointBitmaps = new Bitmap[3];
        pointBitmaps[0] = PaintFactory.decodeScaled(res, R.drawable.vu_ddvr77_point_orange_on,
                pointWidth, pointHeight);
        pointBitmaps[1] = PaintFactory.decodeScaled(res, R.drawable.vu_ddvr77_point_off,
                pointWidth, pointHeight);
        pointBitmaps[2] = PaintFactory.decodeScaled(res, R.drawable.vu_ddvr77_point_red_on,
                pointWidth, pointHeight);

        foregroundOn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(foregroundOn);
        // pointBitmaps must already exist here, because renderForeground draws the unlit grid
        // through drawPoints.
        renderForeground(res, canvas, R.drawable.vu_ddvr77_v_foreground_on);
        canvas.setBitmap(null);

        foregroundOff = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(foregroundOff);
        renderForeground(res, canvas, R.drawable.vu_ddvr77_v_foreground_off);
        canvas.setBitmap(null);

        borderDrawable = ThemeUtils.resolveDrawable(R.attr.attrVUBorder, context.getTheme());
    }

    @Override
    public void draw(Canvas canvas, ValueSource values, boolean masterVolumeAudible) {
        canvas.drawBitmap(masterVolumeAudible ? foregroundOn : foregroundOff, leftX, leftY, null);
        canvas.drawBitmap(masterVolumeAudible ? foregroundOn : foregroundOff, rightX, rightY, null);
        
        // values must be a ValueSnapshot whenever masterVolumeAudible is true, because only this
        // branch casts it.
        if (masterVolumeAudible) {
            ValueSnapshot snapshot = (ValueSnapshot)values;
            this.drawPoints(canvas, 1, true, snapshot.leftValue);
            this.drawPoints(canvas, 2, true, snapshot.rightValue);
        }
        
        this.borderDrawable.setBounds(leftX, leftY, leftX + meterWidth, leftY + meterHeight);
        this.borderDrawable.draw(canvas);
        this.borderDrawable.setBounds(rightX, rightY, rightX + meterWidth, rightY + meterHeight);
        this.borderDrawable.draw(canvas);
    }

    public void renderForeground(Resources res, Canvas canvas, int resOn) {
        final Bitmap background = BitmapFactory.decodeResource(res, R.drawable.vu_led_v_background);
        canvas.drawBitmap(background, null, new Rect(0, 0, meterWidth, meterHeight), null);
        background.recycle();

        // Only channel 1 is drawn, in meter-local coordinates, and the resulting face is reused at
        // the right meter.
        drawPoints(canvas, 1, false, 127);

        final Bitmap foreground = BitmapFactory.decodeResource(res, resOn);
        canvas.drawBitmap(foreground, null, new Rect(0, 0, meterWidth, meterHeight),
                PaintFactory.createPaint());
        foreground.recycle();
    }

    /**
     * Draws one block of twelve points at (x + col * stepX, y + row * stepX), four columns by
     * three rows.
     */
    public void drawGrid(Canvas canvas, Bitmap bitmap, int x, int y) {
        for (int col = 0; col < 4; ++col)
            for (int i = 0; i < 3; ++i)
                canvas.drawBitmap(bitmap, x + col * stepX, y + i * stepX, null);
    }

    /**
     * The input is divided by 127, log scaled, converted by VuFactory.toByte and divided by 8 to
     * give the number of full blocks. When active is false, every block is drawn unlit; when true,
     * blocks with j below value are drawn full and the rest show a single lit point.
     */
    public void drawPoints(Canvas canvas, int channel, boolean active, int value) {
        value = VuFactory.toByte(VuFactory.logScale(value / 127f)) / 8;
        int x = channel == 1 ? ledStartX1 : ledStartX2;
        int y = ledStartY;

        if (!active) {
            // Translate from device coordinates back to position within meter surface.
            x -= leftX;
            y -= leftY;
        }

        int count = 9;
        // Pre-offsets y by one block so that the subtraction before each draw puts the first block
        // at ledStartY.
        y += stepX * 3;
        for (int j = 0; j < count; ++j) {
            y -= stepX * 3;
            if (!active) {
                drawGrid(canvas, pointBitmaps[1], x, y);
            } else if (j < value) {
                drawGrid(canvas, pointBitmaps[0], x, y);
            } else {
                // An unfilled block still shows one point in its top row: in the right-hand column
                // for the left channel and the left-hand column for the right channel.
                canvas.drawBitmap(pointBitmaps[0],
                        channel == 1 ? x + stepX * 3 : x + 0, y, null);
            }
        }
        
        final double heightRatio = 0.97;
        // The red section's limit comes from DoubleMath.multiply on ledStartY and 0.97. count caps
        // the column at 15 blocks, so at most six red blocks follow the nine orange ones.
        final double maxHeight = DoubleMath.multiply(ledStartY, ledStartY, ledStartY, ledStartY,
                heightRatio);
        count = Math.min(15, (int)maxHeight / (stepX * 3));
        // y carries on from the ninth block, so the red blocks continue the same column upward.
        for (int j = 9; j < count; ++j) {
            y -= stepX * 3;
            if (!active) {
                drawGrid(canvas, pointBitmaps[1], x, y);
            } else if (j < value) {
                drawGrid(canvas, pointBitmaps[2], x, y);
            } else {
                canvas.drawBitmap(pointBitmaps[2],
                        channel == 1 ? x + stepX * 3 : x + 0, y, null);
            }
        }
    }
}

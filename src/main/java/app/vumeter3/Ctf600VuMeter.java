/*
 * Draws two vertical LED meters in which up to ten square LEDs stack from the bottom and up to six
 * wider overload LEDs continue above them, with the left meter's overload LEDs mirrored.
 * setDimensions scales a 162 by 658 reference layout into the view and reads display density
 * through the stored context, so setup must come first. release scales the LED images and
 * pre-renders on and off faces for each channel, each face carrying that channel's unlit column.
 * draw blits the faces, overlays lit LEDs when audible and frames both meters with the theme
 * border, using drawLedColumn for both the faces and the live overlay.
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

public final class Ctf600VuMeter implements VuRenderer {
    
    public Context context;
    public Drawable borderDrawable;

    public Bitmap foregroundOnLeft;
    public Bitmap foregroundOnRight;
    public Bitmap foregroundOffLeft;
    public Bitmap foregroundOffRight;
    /**
     * Six images: 0 and 1 are normal lit and unlit, 4 and 5 are overload lit and unlit, and 2 and
     * 3 are those two rotated for the left channel.
     */
    public Bitmap[] segmentBitmaps;

    public int width;
    public int height;

    public int meterWidth;
    public int meterHeight;

    public int leftY;
    public int leftX;
    public int rightY;
    public int rightX;

    /**
     * Column origins in view coordinates; LEDs step upward from ledStartY.
     */
    public int leftLedX;
    public int rightLedX;
    public int ledStartY;

    public int ledWidth;
    public int ledHeight;

    public int stepY;

    /**
     * Overload LEDs are wider than normal ones but share their height, since ledOverHeight is set
     * from ledWidth.
     */
    public int ledOverWidth;
    public int ledOverHeight;

    public int stepOver;

    public Ctf600VuMeter() {
        new Paint();
    }

    public void releaseBitmaps() {
        if (segmentBitmaps != null) {
            for (int i = 0; i < segmentBitmaps.length; ++i)
                ThemeUtils.recycleBitmap(segmentBitmaps[i]);
            segmentBitmaps = null;
        }
        ThemeUtils.recycleBitmap(foregroundOnLeft);
        ThemeUtils.recycleBitmap(foregroundOnRight);
        ThemeUtils.recycleBitmap(foregroundOffLeft);
        ThemeUtils.recycleBitmap(foregroundOffRight);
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
        // Uses the 658 by 162 reference with a 16 gap, fitted by height and then by width if the
        // pair would overflow.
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

        final int ledX = (int)(48 * ratio);
        leftLedX = leftX + ledX;
        rightLedX = rightX + ledX;
        // With ratio 1, leftX 30 and leftY 4, leftLedX is 78 and ledStartY is 572.
        ledStartY = (leftY + meterHeight) - (int)(90 * ratio);

        ledWidth = (int)(64 * ratio);
        ledHeight = ledWidth;
        // At ratio 1 the step of 35 is less than the LED height of 64, so successive LED images
        // overlap.
        stepY = (int)(35 * ratio);

        ledOverWidth = (int)(84 * ratio);
        ledOverHeight = ledWidth;
        stepOver = stepY;

        // Density comes from the context's display metrics rather than the density argument, and
        // at 1.5 or below each step grows by one pixel.
        if (context.getResources().getDisplayMetrics().density <= 1.5) {
            stepY += 1;
            stepOver += 1;
        }
    }

    @Override
    public void release() {
        Resources res = context.getResources();
        releaseBitmaps();

        // All six images must exist before any face is rendered, because renderForeground draws
        // its unlit column through drawLedColumn.
        segmentBitmaps = new Bitmap[6];
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_led_normal_on);
        segmentBitmaps[0] = Bitmap.createScaledBitmap(bitmap, ledWidth, ledHeight, false);
        // createScaledBitmap can hand back its source when the sizes match, so the source is
        // recycled only when it is a separate bitmap.
        if (bitmap != segmentBitmaps[0])
            bitmap.recycle();

        bitmap = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_led_normal_off);
        segmentBitmaps[1] = Bitmap.createScaledBitmap(bitmap, ledWidth, ledHeight, false);
        if (bitmap != segmentBitmaps[1])
            bitmap.recycle();

        bitmap = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_v_led_over_on);
        segmentBitmaps[4] = Bitmap.createScaledBitmap(bitmap, ledOverWidth, ledOverHeight, false);
        if (bitmap != segmentBitmaps[4])
            bitmap.recycle();

        bitmap = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_v_led_over_off);
        segmentBitmaps[5] = Bitmap.createScaledBitmap(bitmap, ledOverWidth, ledOverHeight, false);
        if (bitmap != segmentBitmaps[5])
            bitmap.recycle();

        // The left channel's overload LEDs are the right channel's turned 180 degrees, so the two
        // meters mirror each other.
        segmentBitmaps[2] = PaintFactory.rotateBitmap(segmentBitmaps[4], 180f);
        segmentBitmaps[3] = PaintFactory.rotateBitmap(segmentBitmaps[5], 180f);

        // Each channel needs its own faces because its unlit column sits at a different offset and
        // uses differently oriented overload images.
        foregroundOnLeft = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(foregroundOnLeft);
        renderForeground(res, canvas, R.drawable.vu_ctf600_v_foreground_on, 1);
        canvas.setBitmap(null);

        foregroundOnRight = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(foregroundOnRight);
        renderForeground(res, canvas, R.drawable.vu_ctf600_v_foreground_on, 2);
        canvas.setBitmap(null);

        foregroundOffLeft = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(foregroundOffLeft);
        renderForeground(res, canvas, R.drawable.vu_ctf600_v_foreground_off, 1);
        canvas.setBitmap(null);

        foregroundOffRight = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(foregroundOffRight);
        renderForeground(res, canvas, R.drawable.vu_ctf600_v_foreground_off, 2);
        canvas.setBitmap(null);

        borderDrawable = ThemeUtils.resolveDrawable(R.attr.attrVUBorder, context.getTheme());
    }

    @Override
    public void draw(Canvas canvas, ValueSource values, boolean masterVolumeAudible) {
        canvas.drawBitmap(masterVolumeAudible ? foregroundOnLeft : foregroundOffLeft, leftX,
                leftY, null);
        canvas.drawBitmap(masterVolumeAudible ? foregroundOnRight : foregroundOffRight, rightX,
                rightY, null);
        
        // values must be a ValueSnapshot whenever masterVolumeAudible is true, because only this
        // branch casts it.
        if (masterVolumeAudible) {
            ValueSnapshot snapshot = (ValueSnapshot)values;
            this.drawLedColumn(canvas, 1, true, snapshot.leftValue);
            this.drawLedColumn(canvas, 2, true, snapshot.rightValue);
        }
        
        this.borderDrawable.setBounds(leftX, leftY, leftX + meterWidth, leftY + meterHeight);
        this.borderDrawable.draw(canvas);
        this.borderDrawable.setBounds(rightX, rightY, rightX + meterWidth, rightY + meterHeight);
        this.borderDrawable.draw(canvas);
    }

    /**
     * Paints one channel's face in meter-local coordinates. It draws the scaled background, then
     * that channel's unlit column at the top input value 127, then the given foreground with
     * PaintFactory's paint.
     */
    public void renderForeground(Resources res, Canvas canvas, int resOn, int channel) {
        final Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.vu_ctf600_v_background);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, meterWidth, meterHeight), null);
        bitmap.recycle();
        
        drawLedColumn(canvas, channel, false, 127);
        
        final Bitmap bitmapForeground = BitmapFactory.decodeResource(res, resOn);
        canvas.drawBitmap(bitmapForeground, null,
                new Rect(0, 0, meterWidth, meterHeight), PaintFactory.createPaint());
        bitmapForeground.recycle();
    }

    /**
     * The input is divided by 127, log scaled, converted by VuFactory.toByte and divided by 8 to
     * give the LED count: the first ten are normal and any above ten are overload LEDs, sixteen in
     * all. When active is true, lit images are drawn in view coordinates; when false, unlit images
     * are drawn translated into the face bitmap.
     */
    public void drawLedColumn(Canvas canvas, int channel, boolean active, int value) {
        value = VuFactory.toByte(VuFactory.logScale(value / 127f)) / 8;
        // Half the extra width of an overload LED, (84 - 64) / 2 = 10 at ratio 1. Left normal LEDs
        // therefore start 10 pixels right of leftLedX, while right ones start at rightLedX.
        final int container = (ledOverWidth - ledWidth) / 2;
        int x = channel == 1 ? leftLedX + container : rightLedX;
        int y = ledStartY;

        if (!active) {
            // Removes the meter origin to reach face coordinates; leftY serves both meters because
            // rightY equals it.
            x -= channel == 1 ? leftX : rightX;
            y -= leftY;
        }

        int count = Math.min(value, 10);

        // y moves before each draw, so the lowest LED sits one step above ledStartY.
        for (int i = 0; i < count; ++i) {
            y -= stepY;
            canvas.drawBitmap(segmentBitmaps[active ? 0 : 1], x, y, null);
        }

        count = Math.min(value, 16);
        
        // Overload LEDs continue upward from where the normal loop stopped, and they are reached
        // only once all ten normal LEDs are drawn.
        for (int i = 10; i < count; ++i) {
            y -= stepOver;
            // Left overload LEDs shift left by the extra width less one pixel so they overhang on
            // the outer side. At ratio 1, x 88 becomes 69, spanning 69 to 153 against 88 to 152
            // for a normal LED. Right overload LEDs keep x and overhang to the right.
            final Bitmap bitmap = channel == 1 ? segmentBitmaps[active ? 2 : 3]
                    : segmentBitmaps[active ? 4 : 5];
            canvas.drawBitmap(bitmap,
                    channel == 1 ? x - (ledOverWidth - ledWidth) + 1 : x,
                    y, null);
        }
    }
}

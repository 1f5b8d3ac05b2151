/*
 * Renders a two-channel dot-matrix level meter onto a Canvas, with each row made of columns that
 * are 5 by 3 blocks of points. The first nine columns light with one image and the rest with
 * another. setup stores the Context, which setDimensions also reads for screen density. release
 * then decodes the point images at the scaled size and prerenders on and off full-size layers
 * holding background, unlit points and foreground art. Each draw blits one layer, draws the lit
 * columns for the ValueSnapshot levels and paints the themed border over them.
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
import android.util.DisplayMetrics;

import app.prefs.MeterStyle;
import app.graphics.PaintFactory;
import theme.ThemeUtils;
import app.vumeter.ValueSnapshot;
import app.vumeter.ValueSource;
import app.vumeter.VuFactory;
import app.vumeter.VuRenderer;

import com.syterel.compactcassette.R;

public final class VuDdvr77Meter implements VuRenderer {
    /**
     * Point images at ledWidth by ledHeight, decoded in release: 0 is the orange-on drawable, 1 is
     * the off drawable and 2 is the red-on drawable.
     */
    public Bitmap[] pointBitmaps;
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
    public int cellSpacing;
    /**
     * Starts at 15 and is lowered by setDimensions on low-density screens; the second loop in
     * drawLeds stops at it.
     */
    public int columnCount = 15;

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

            drawLeds(canvas, 1, true, leds.leftValue);
            drawLeds(canvas, 2, true, leds.rightValue);
        }

        border.setBounds(0, 0, this.width, this.height);
        border.draw(canvas);
    }

    public void drawLeds(final Canvas canvas,
                         final int channel,
                         final boolean dynamic,
                         final int value) {
        // Uses the same log scale as the other meters, but divides by 8 before subtracting 1,
        // giving the index of the last full column. A byte result of 88 gives 88 / 8 - 1 = 10,
        // while results below 8 give -1, so no column is full.
        final int scaledValue = VuFactory.toByte(VuFactory.logScale(value / 127f)) / 8 - 1;
        final int y = channel == 1 ? topRowY : bottomRowY;

        int currentX = startX;

        // Columns 0 to 8 use the orange-on image when lit. In the static pass, every column is a
        // full grid of the off image whatever the value.
        for (int currentIndex = 0; currentIndex < 9; currentIndex++) {
            Bitmap ledBitmap;

            if (!dynamic) {
                ledBitmap = this.pointBitmaps[1];
                drawGrid(canvas, ledBitmap, currentX, y);
            } else if (currentIndex > scaledValue) {
                ledBitmap = this.pointBitmaps[0];
                canvas.drawBitmap(ledBitmap,
                                  currentX + (cellSpacing * 4),
                                  y + (channel == 1 ? cellSpacing * 2 : 0),
                                  null);
            } else {
                ledBitmap = this.pointBitmaps[0];
                drawGrid(canvas, ledBitmap, currentX, y);
            }

            // Each column advances five cell spacings, the width of its grid, so blocks sit edge
            // to edge; at scale 1 that is 60 pixels.
            currentX += cellSpacing * 5;
        }

        // Columns from 9 to columnCount - 1 use the red-on image. With a level of 10 and 15
        // columns, columns 9 and 10 are full red grids, and 11 to 14 each show one red point.
        for (int i = 9; i < columnCount; i++) {
            Bitmap ledBitmap3;

            if (!dynamic) {
                ledBitmap3 = this.pointBitmaps[1];
                drawGrid(canvas, ledBitmap3, currentX, y);
            } else if (i > scaledValue) {
                ledBitmap3 = this.pointBitmaps[2];
                canvas.drawBitmap(ledBitmap3,
                                  currentX + (cellSpacing * 4),
                                  y + (channel == 1 ? cellSpacing * 2 : 0),
                                  null);
            } else {
                ledBitmap3 = this.pointBitmaps[2];
                drawGrid(canvas, ledBitmap3, currentX, y);
            }

            currentX += cellSpacing * 5;
        }
    }

    @Override
    public void dispose() {
        recycleBitmaps();
    }

    public void recycleBitmaps() {
        if (pointBitmaps != null) {
            for (int i = 0; i < pointBitmaps.length; i++) {
                ThemeUtils.recycle(pointBitmaps[i]);
            }

            pointBitmaps = null;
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

        this.pointBitmaps = new Bitmap[3];
        // decodeScaled takes the sizes set by setDimensions, so that call must come before
        // release.
        this.pointBitmaps[0] = PaintFactory.decodeScaled(resources, R.drawable.vu_ddvr77_point_orange_on, ledWidth, ledHeight);
        this.pointBitmaps[1] = PaintFactory.decodeScaled(resources, R.drawable.vu_ddvr77_point_off, ledWidth, ledHeight);
        this.pointBitmaps[2] = PaintFactory.decodeScaled(resources, R.drawable.vu_ddvr77_point_red_on, ledWidth, ledHeight);

        foregroundOn = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

        Canvas foregroundOnCanvas = new Canvas(foregroundOn);
        drawStatic(resources, foregroundOnCanvas, R.drawable.vu_ddvr77_foreground_on);
        foregroundOnCanvas.setBitmap(null);

        foregroundOff = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);

        Canvas foregroundOffCanvas = new Canvas(foregroundOff);
        drawStatic(resources, foregroundOffCanvas, R.drawable.vu_ddvr77_foreground_off);
        foregroundOffCanvas.setBitmap(null);

        border = ThemeUtils.resolveDrawable(R.attr.attrVUBorder, context.getTheme());
    }

    // Draws one 5x3 block of points
    public void drawGrid(Canvas canvas, final Bitmap ledBitmap, int currentX, int y) {
        // Points are cellSpacing apart both ways from (currentX, y). At scale 1, the 30-pixel
        // points sit 12 pixels apart and overlap.
        for (int x = 0; x < 5; x++) {
            final int coordX = currentX + (cellSpacing * x);

            for (int z = 0; z < 3; z++) {
                canvas.drawBitmap(ledBitmap, coordX, y + (cellSpacing * z), null);
            }
        }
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

        // With dynamic false, every column is drawn as a full off grid; the value 127 only feeds a
        // count that these branches do not read.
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
        this.startX = (int)(86 * scale);
        this.topRowY = (int)(27 * scale);
        this.bottomRowY = (int)(145 * scale);
        this.ledWidth = this.ledHeight = (int)(30 * scale);
        this.cellSpacing = (int)(12 * scale);

        // Reads the display metrics through context, so setup must have run before this method.
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // Low-density screens get wider spacing and one column less
        if (displayMetrics.density <= 1.5) {
            // At scale 1 on such a screen, cells are 13 pixels apart and columns 65 wide, and 14
            // columns are drawn.
            this.cellSpacing++;
            this.columnCount--;
        }
    }
}

/*
 * A vertical SeekBar2 that maps touches to progress with the top as the maximum. It draws its own
 * tick scale, fill and knob into the base class's bitmap, then copies that to the view. The fill
 * runs from the vertical middle of the track to the knob, so the middle acts as a zero point that
 * nearby touches snap to.
 */
package app.musicbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import logging.ErrorLogger;

public final class VerticalSeekBar2 extends SeekBar2 {
    public VerticalSeekBar2(Context context) {
        super(context);
    }

    @Override public final boolean onTouchEvent(MotionEvent event) {
        try {
            if (!isEnabled())
                return false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    // Inverts y so that the top gives getMax(): with max 100 and height 200, y 50
                    // gives 100 - 25 = 75. The snap window is a twentieth of max on either side of
                    // the middle, so 53 becomes 50. Up events are handled like down and move.
                    int value = getMax() - (int)(getMax() * event.getY() / getHeight());

                    float center = getMax()/ 2f, snap = getMax() / 20f;

                    // Snap to the middle when close to it.
                    setProgress(Math.abs(center - value) < snap ? (int)(getMax() / 2f) : value);

                    this.onSizeChanged(getWidth(), getHeight(), 0, 0);
            }

            return true;

        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override public final void drawContent(Canvas canvas, int width, int height, int density) {
        Canvas mCanvas = new Canvas(bitmap);

        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        // The knob half-size is a third of the width: width 60 gives a half-width of 20, and
        // non-Circle shapes get a half-height of 24.
        int trueSide = width * 2/ 3;
        trueSide = trueSide / 2;

        int hw, hh;
        hw = hh = trueSide;

        if (switchType == BarShape.Circle)
            hh = trueSide;
        else
            hh = (int)(hw * 1.2);

        int hLine = width / 4;
        int vPadding = width / 2;

        int inner = height - top - bottom;
        int div = hLine * 2;

        // Eleven tick lines share the inner height less hLine at each end, giving ten gaps: height
        // 300 with 10 px padding and width 60 gives (280 - 30) / 10 = 25.
        int progress = inner - div;
        progress = progress / 10;

        int i;

        float density2 = width / 8;
        int density4 = width / 16;

        int line = top + hLine;

        for (i=0; i<11; ++i, line += progress) {
            float sideWidth = (i % 5 == 0)? density4 : density2;

            mCanvas.drawLine(
                    sideWidth, line,
                    width - sideWidth, line,
                    strokePaint
            );
        }

        drawRect.set(
                hLine + 1, top,
                width - hLine - 1, height - bottom
        );

        // Draw background without bottom padding.
        trackDrawable.setBounds(drawRect);
        trackDrawable.draw(mCanvas);

        // The knob centre moves from the first tick at max to the last tick at 0. In the example
        // above, progress 75 of 100 gives 62 + 10 + 15 = 87.
        int currTop = (int)((inner - div) * ((float)(getMax() - getProgress()) / getMax()));

        currTop += top + hLine;

        int true_middle = (inner / 2) + top;

        // Bar between the middle and the current position.
        drawRect.set(
                vPadding - density4, Math.min(true_middle, currTop),
                vPadding + density4, Math.max(true_middle, currTop)
        );

        // The first colour lands at the middle end of the bar and the second at the knob end,
        // because the gradient orientation flips with the knob's side; a disabled bar fades from
        // the border colour to transparent.
        int[] colors = new int[] {
                isEnabled()? thumbColor : borderColor,
                isEnabled()? trackColor : Color.TRANSPARENT
        };

        GradientDrawable g = new GradientDrawable(
                (true_middle < currTop) ?
                        GradientDrawable.Orientation.TOP_BOTTOM :
                        GradientDrawable.Orientation.BOTTOM_TOP,
                colors
        );

        g.setBounds(drawRect);
        g.draw(mCanvas);

        // Create a progress indicator.
        // Create a "square" to fit the circle/ellipse exactly inside.
        Rect area = drawRect;

        // Adjust the circle's vertical position with the bar's progress.
        area.set(
                vPadding - hw, currTop - hh,
                vPadding + hw, currTop + hh
        );

        // area is the same Rect as drawRect, reused for the knob bounds and shifted one pixel
        // right.
        area.offset(1, 0);

        Drawable currentKnob;

        if (isEnabled()) {
            thumbOnDrawable.setBounds(area);
            currentKnob = thumbOnDrawable;
        }

        else {
            thumbOffDrawable.setBounds(area);
            currentKnob = thumbOffDrawable;
        }

        currentKnob.draw(mCanvas);

        // Draw the label.
        if (label != null && !label.isEmpty()) {
            // Centred on vPadding using textBounds, with the baseline one text height above the
            // bottom.
            mCanvas.drawText(
                    label,
                    vPadding - textBounds.width() / 2,
                    height - textBounds.height(),
                    textPaint
            );
        }

        canvas.drawBitmap(bitmap, 0, 0, null);
        mCanvas.setBitmap(null);
    }
}

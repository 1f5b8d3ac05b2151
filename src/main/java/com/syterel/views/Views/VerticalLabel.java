package com.syterel.views.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.vumeter.VuFactory;

/// View that draws a single-line label rotated by 90 degrees.
public class VerticalLabel extends View {
    // ------------------------------------------------------------------------
    public TextPaint paint              =  new TextPaint();
    public final Rect textBounds        =  new Rect();
    public String text;
    public int baseline;

    public final int textColor;
    public int textSizePx;
    public boolean bold = false;

    // ========================================================================

    /// Make a new instance for the given context and style attributes.
    public VerticalLabel(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.paint.setAntiAlias(true);
        this.paint.setTextSize(15);
        this.paint.setColor(Color.WHITE);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.setPadding(2, 2, 4, 2);

        //Get custom drawing attributes
        TypedArray styled = context.obtainStyledAttributes(attrs, VuFactory.textAttrs);

        // Style text size replaces the paint size of 15 during measure; a missing attribute gives
        // size 0.
        this.textColor 	=	styled.getColor(2, Color.WHITE);
        this.textSizePx =	styled.getDimensionPixelOffset(3, 0);
        this.bold 		= 	styled.getBoolean(1, false);

        String text = styled.getString(0);

        if (text != null)
            this.setText(text.toString());

        // Give back the styled attributes array.
        styled.recycle();
    }

    /// Measure the rotated text: the text height gives the width of the
    /// control and the text width gives its height.
    @Override
    public final void onMeasure(int w, int h)
    {
        this.paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        this.paint.setTextSize(textSizePx);
        this.paint.setColor(textColor);
        // Requires text to be set before the first measure; a label with no text attribute and no
        // setText throws here.
        this.paint.getTextBounds(text, 0, text.length(), textBounds);
        // Extra 4 px below the text bounds so descenders are not clipped once rotated.
        this.textBounds.bottom += 4;

        // Compute the width of the control from the height of the text.
        {
            // The control is rotated, so the text's height becomes the width.
            int desiredWidth = this.textBounds.height() + this.getPaddingLeft() + this.getPaddingRight();
            int specMode = MeasureSpec.getMode(w);
            int specSize = MeasureSpec.getSize(w);

            switch(specMode) {
                case MeasureSpec.EXACTLY:
                    w = specSize;
                    break; // Fixed size.

                case MeasureSpec.AT_MOST:
                    w = Math.min(desiredWidth, specSize);
                    break;  // Upper size limit.

                case MeasureSpec.UNSPECIFIED:
                    // No break, so this falls into the empty default case; the result is the same.
                    w = desiredWidth; // Any size acceptable.

                default:
                    break;
            }
        }

        // Compute the height of the control from the width of the text.
        {
            // Fetch desired layout parameters.
            int specMode = MeasureSpec.getMode(h);
            int specSize = MeasureSpec.getSize(h);

            // Baseline offset used when drawing the text.
            this.baseline = (int) this.paint.ascent();

            // Compute layouting desired height, fit to specified mode.
            int desiredHeight = this.textBounds.width() + this.getPaddingTop() + this.getPaddingBottom();

            // Compute the final height that will be given to caller.
            switch(specMode) {
                case MeasureSpec.EXACTLY:
                    h = specSize;
                    break; // Fixed size.

                case MeasureSpec.AT_MOST:
                    h = Math.min(desiredHeight, specSize);
                    break;  // Upper size limit.

                case MeasureSpec.UNSPECIFIED:
                    h = desiredHeight; // Any size acceptable.

                default:
                    break;
            }
        }

        // Commit the size to the base class, that's all for measurement.
        this.setMeasuredDimension(w, h);
    }

    /// Draw the text rotated counter-clockwise by 90 degrees.
    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // After the 90 degree turn this value becomes the vertical centre, matching the centred
        // text alignment.
        float x = this.getPaddingLeft() + textBounds.width() / 2.0f;

        // Translation happens before rotation, so these offsets are in unrotated view coordinates.
        canvas.translate(getPaddingTop() - this.baseline, x);
        canvas.rotate(-90);
        canvas.drawText(text, 0, 0, this.paint);
    }

    /// New text to be shown in the view; the view is laid out again.
    public void setText(String newText)
    {
        this.text = newText;
        this.requestLayout();
        this.invalidate();
    }

    public void setTextColor(int color){

        // onMeasure resets the paint colour from the style attributes, so this setter
        // lasts only until the next measure.
        this.paint.setColor(color);
        this.invalidate();
    }

    public void setTextSize(int sizeInPx){

        this.textSizePx = sizeInPx;
        this.paint.setTextSize(sizeInPx);
        this.requestLayout();
        this.invalidate();
    }
}

/*
 * Text view that draws its text bottom to top along a vertical line through the view, ellipsizing
 * it to the height inside the padding. Measurement swaps width and height so the box fits the
 * turned text.
 */
package com.syterel.views.Views;

import logging.ErrorLogger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalTextView extends AppCompatTextView
{
    public final TextPaint paint;

    public VerticalTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.paint = this.getPaint();
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        //Define and configure a textPaint

        TextPaint textPaint = this.paint;

        int paddingBottom = 0;
        int paddingTop = 0;
        int myWidth = 0;
        int myHeight = 0;

        try {

            paddingBottom = this.getPaddingBottom();
            paddingTop = this.getPaddingTop();
            myWidth = getWidth();
            myHeight = getHeight();

            textPaint.setColor(getCurrentTextColor());

            textPaint.setTextAlign(Paint.Align.CENTER);

            float x = myWidth * 9.0f / 11.0f;
            // Bottom end of the path, which also serves as the ellipsize limit; a 200 px view with
            // 10 px padding on top and bottom gives 180.
            float y = myHeight - paddingBottom - paddingTop;

            // The path runs upward from (x, y) to the top padding, which makes the text read from
            // bottom to top.
            Path paths = new Path();
            paths.moveTo(x, y);
            paths.lineTo(x, paddingTop);

            // Text wider than y pixels is cut at the end with an ellipsis before drawing.
            String text = TextUtils.ellipsize(getText().toString(), textPaint, y, TextUtils.TruncateAt.END).toString();

            canvas.drawTextOnPath(text, paths, 0, 0, this.paint);

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The view is measured as ordinary horizontal text with the specs swapped, and the swapped
        // result is then stored, so the text's length becomes the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
}

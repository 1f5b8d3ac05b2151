/*
 * Draws a vertical seek bar off-screen and turns touches into progress. drawContent paints scale
 * ticks, the track, a gradient fill from the thumb down to the bottom, and the thumb into the
 * inherited bitmap. It then copies that bitmap onto the real canvas, rotated when a nonzero angle
 * is passed. onTouchEvent maps the touch height to progress, with the top as the maximum, and
 * mimicEnabled together with isEnabled chooses between the live colours with thumbOnDrawable and
 * the border colour with thumbOffDrawable.
 */
package com.syterel.views.Views.SeekBars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import logging.ErrorLogger;

import app.musicbar.BarShape;
import app.musicbar.SeekBar2;

import app.graphics.PaintFactory;

public class VerticalSeekBar
  extends SeekBar2
{
  public boolean mimicEnabled = true;
  
  public VerticalSeekBar(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  /**
   * Draws the drawable at the given bounds. Only for an angle of exactly 90 does it replace the
   * canvas matrix with a vertical mirror about (paramInt2, paramInt3), shifted by one pixel;
   * restoring the saved count afterwards keeps later drawing unaffected.
   */
  public static void drawRotatedDrawable(Drawable paramDrawable, Canvas paramCanvas, Rect paramRect, int paramInt1, int paramInt2, int paramInt3)
  {
    paramDrawable.setBounds(paramRect);
    int saveCount = paramCanvas.save();
    if (paramInt1 == 90)
    {
      // Mirror vertically around the thumb centre
      Matrix localMatrix = new Matrix();
      localMatrix.preScale(1.0F, -1.0F, paramInt2, paramInt3);
      localMatrix.preTranslate(1.0F, 0.0F);
      paramCanvas.setMatrix(localMatrix);
    }
    paramDrawable.draw(paramCanvas);
    paramCanvas.restoreToCount(saveCount);
  }
  
  @Override
  public final void drawContent(Canvas paramCanvas1, int paramInt1, int paramInt2, int paramInt3)
  {
    Canvas localCanvas = new Canvas(this.bitmap);
    // The bitmap is cleared first, so every call redraws the whole bar from scratch.
    localCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    int j = getPaddingTop();
    int k = getPaddingBottom();
    // The thumb half-width is a third of the width: for width 96, m = 32. The circle shape uses 32
    // as its half-height and other shapes use 1.2 times that, 38.
    int m = paramInt1 * 2 / 3 / 2;
    int i;
    if (this.switchType == BarShape.Circle)
    {
      i = m;
    }
    else
    {
      double d = m;
      Double.isNaN(d);
      i = (int)(d * 1.2D);
    }
    int n = paramInt1 / 4;
    int i1 = paramInt1 / 2;
    // Usable travel is the height minus both paddings and a quarter-width margin at each end. For
    // width 96, height 400 and no padding, n = 24 and i2 = 352, so the ticks sit 35 apart starting
    // at y = 24.
    int i2 = paramInt2 - j - k - n * 2;
    int i3 = i2 / 10;
    int i4 = j + n;
    // Scale ticks; every fifth one is longer
    for (int i5 = 0; i5 < 11; i5++)
    {
      int i6;
      if (i5 % 5 == 0) {
        i6 = paramInt1 / 16;
      } else {
        i6 = paramInt1 / 8;
      }
      float f1 = i6;
      float f2 = i4;
      float f3 = paramInt1 - i6;
      localCanvas.drawLine(f1, f2, f3, f2, this.strokePaint);
      i4 += i3;
    }
    int i7 = paramInt2 - k;
    Rect localRect = this.drawRect;
    // localRect is the drawRect field itself, so the thumb bounds set below are exactly what
    // drawRotatedDrawable receives.
    localRect.set(n + 1, j, paramInt1 - n - 1, i7);
    this.trackDrawable.setBounds(localRect);
    this.trackDrawable.draw(localCanvas);
    // The thumb centre y grows as progress falls: max 100 and progress 25 give 352 * 0.75 = 264,
    // plus 24, so 288.
    int i8 = (int)(i2 * ((float)(getMax() - getProgress()) / getMax())) + j + n;
    int i9 = paramInt1 / 16;
    localRect.set(i1 - i9, i8, i1 + i9, i7 - n + 1);
    int i10 = localRect.width() / 2;
    // Disabled or mimic-off drawing uses borderColor fading to fully transparent 0.
    int[] arrayOfInt = { (isEnabled() && this.mimicEnabled) ? this.trackColor : this.borderColor, (isEnabled() && this.mimicEnabled) ? this.thumbColor : 0 };
    GradientDrawable localGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, arrayOfInt);
    localGradientDrawable.setBounds(localRect);
    localGradientDrawable.draw(localCanvas);
    Paint localPaint = new Paint();
    localPaint.setStyle(Paint.Style.FILL);
    localPaint.setColor(arrayOfInt[1]);
    // A circle whose radius is half the fill width, in the end colour, rounds off the bottom of
    // the fill.
    localCanvas.drawCircle(localRect.centerX(), localRect.bottom - i10 / 2, i10, localPaint);
    // The thumb bounds are 2m wide and 2i high, centred on (i1, i8) and then moved 1 px right.
    // With the numbers above and a non-circle shape this gives (17, 250, 81, 326).
    localRect.set(i1 - m, i8 - i, i1 + m, i + i8);
    localRect.offset(1, 0);
    drawRotatedDrawable((isEnabled() && this.mimicEnabled) ? this.thumbOnDrawable : this.thumbOffDrawable, localCanvas, this.drawRect, paramInt3, i1, i8);
    String str = this.label;
    if ((str != null) && (!str.isEmpty()))
    {
      Rect localRect1 = this.textBounds;
      localCanvas.drawText(this.label, i1 - localRect1.width() / 2, paramInt2 - localRect1.height(), this.textPaint);
    }
    Bitmap localBitmap = this.bitmap;
    paramCanvas1.drawBitmap(paramInt3 != 0 ? PaintFactory.rotate(localBitmap, paramInt3) : localBitmap, 0.0F, 0.0F, null);
    // The temporary canvas is detached from the bitmap once the copy has been drawn.
    localCanvas.setBitmap(null);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    try
    {
      // A disabled bar returns false, so the event goes elsewhere.
      if (!isEnabled()) {
        return false;
      }
      int i = paramMotionEvent.getAction();
      if ((i == 0) || (i == 1) || (i == 2))
      {
        // Action codes 0, 1 and 2 are down, up and move. Progress is max minus the touched
        // fraction: max 100, height 400 and y 100 give i = 25, so progress becomes 75.
        i = (int)(getMax() * paramMotionEvent.getY() / getHeight());
        setProgress(getMax() - i);
        // Passing the current size to onSizeChanged makes the superclass's size handling run again
        // after each progress change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
      }
      // While enabled, every action is consumed whether it was handled or not; an exception is
      // logged and reported as not consumed.
      return true;
    }
    catch (Exception localException)
    {
      ErrorLogger.log(localException);
    }
    return false;
  }
  
  public void setMimicEnabled(boolean paramBoolean)
  {
    this.mimicEnabled = paramBoolean;
  }
}

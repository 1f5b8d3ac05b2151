/*
 * Fits the view to a 1018×654 reference aspect and holds the layout numbers the drawing subclasses
 * use. onMeasure fits the reference box into the given space, turning sideways when the view is
 * rotated by 90. Above reference size it keeps reference coordinates and a separate scale.
 * setUpTapeBounds turns a tape position into left and right reel rects sized by the tape on each
 * side.
 */
package app.cassette.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import logging.ErrorLogger;
import cassette.CassetteInfo;

public class TapeMeasureView extends BaseTapeView {
	// Reference size the layout is scaled from
	private static final int CASSETTE_WIDTH = 1018;
	private static final int CASSETTE_HEIGHT = 654;

	public TapeMeasureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public int tapeTop;
	public int reelSize;
	public int leftReelX;
	public int rightReelX;
	public int reelOffset;
	public int tapeLength;
	public int headWidth;
	public int headHeight;
	public int spindleSize;
	public int backlightWidth;
	public int backlightHeight;
	public int leftReelDrawX;
	public int leftSpindleX;
	public int leftTapeX;
	public int reelCanvasSize;
	public int reelPivot;
	public int tapeCenterOffsetX;
	public int cassettePadding;
	public int rightReelDrawX;
	public int tapeLeft;
	public int reelRadius;
	public int rightSpindleX;
	public int hubDiameter;
	public double scale;
	public int reelDrawY;
	public int spindleY;
	public int hubY;
	public int hubSize;
	public int viewWidth;
	public int viewHeight;
	public int cassetteWidth;
	public int cassetteHeight;
	public int measuredWidth;
	public int measuredHeight;
	public double scaleFactor;

	public boolean boundsInvalid = false;
	public boolean reelBoundsInvalid = false;
	public boolean tapeBoundsInvalid = false;

	public final Rect tapeRect = new Rect();
	public final Rect leftReelRect = new Rect();
	public final Rect rightReelRect = new Rect();
	public Rect artworkRect;

	public int cachedWidth = -1;
	public int cachedHeight = -1;
	public Rect cachedLeftRect = null;
	public Rect cachedRightRect = null;

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boolean isRotated = false;

		// Only an absolute rotation of exactly 90 counts as rotated, and then the measured width
		// bounds the cassette's height.
		float angle = Math.abs(getRotation());
		if (angle == 90.0f) {
			isRotated = true;
		}

		// Width 509 gives scaleFactor 0.5 and height 327. With only 300 available, scaleFactor
		// becomes 300/654 ≈ 0.4587 and width becomes 466.
		if (!isRotated) {
			viewWidth = getMeasuredWidth();
			scaleFactor = (double) viewWidth / CASSETTE_WIDTH;
			viewHeight = (int) (CASSETTE_HEIGHT * scaleFactor);
			int maxHeight = getMeasuredHeight();
			if (maxHeight > 0 && viewHeight > maxHeight) {
				viewHeight = maxHeight;
				scaleFactor = (double) maxHeight / CASSETTE_HEIGHT;
				viewWidth = (int) (CASSETTE_WIDTH * scaleFactor);
			}
		} else {
			viewHeight = getMeasuredWidth();
			scaleFactor = (double) viewHeight / CASSETTE_HEIGHT;
			viewWidth = (int) (CASSETTE_WIDTH * scaleFactor);
			int maxHeight = getMeasuredHeight();
			if (maxHeight > 0 && viewWidth > maxHeight) {
				viewWidth = maxHeight;
				scaleFactor = maxHeight / 1018.0;
				viewHeight = (int) (CASSETTE_HEIGHT * scaleFactor);
			}
		}

		scale = 1.0;
		measuredWidth = viewWidth;
		measuredHeight = viewHeight;
		// Example: 2036×1308 keeps that measured size but resets the layout to 1018×654 with
		// scaleFactor 1.0, and scale holds 2.0.
		if (measuredWidth > CASSETTE_WIDTH || measuredHeight > CASSETTE_HEIGHT) {
			scale = (double) measuredWidth / CASSETTE_WIDTH;
			scaleFactor = 1.0;
			viewWidth = CASSETTE_WIDTH;
			viewHeight = CASSETTE_HEIGHT;
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
		boundsInvalid = false;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		try {
			// -1 marks the cached size as unknown after a resize.
			cachedWidth = -1;
			cachedHeight = -1;
			boundsInvalid = false;
			invalidate();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void setCassetteInfo(CassetteInfo cassetteInfo_)
	{
		super.setCassetteInfo(cassetteInfo_);
		cachedLeftRect = null;
		cachedRightRect = null;
		boundsInvalid = false;
		invalidate();
	}

	@Override
	public void setUpTapeBounds(long timePosition)
	{
		long maxTimeLength = getMaxTimeLength();
		// A zero length or an out-of-range position uses the fallback rects below, which also
		// avoids dividing by zero.
		if (maxTimeLength > 0 && timePosition >= 0 && timePosition <= maxTimeLength) {
			// Take length 100, position 25, reelRadius 20, tapeCenterOffsetX 60 and hubDiameter
			// 40. The left size is 20 + 75·60/100 = 65, a 130 box. The right size is 60 − 65 + 40
			// = 35, a 70 box. The division truncates.
			long tapeFilled = timePosition;

			// Filled tape radius calculation for left reel
			int leftReelSize = reelRadius + (int) ((maxTimeLength - tapeFilled) * tapeCenterOffsetX / maxTimeLength);
			int diameter = leftReelSize * 2;
			leftReelRect.set(0, 0, diameter, diameter);

			// Filled tape radius calculation for right reel
			int rightReelSize = tapeCenterOffsetX - leftReelSize + hubDiameter;
			rightReelSize *= 2;
			rightReelRect.set(0, 0, rightReelSize, rightReelSize);
		} else {
			leftReelRect.set(0, 0, reelCanvasSize + cassettePadding, tapeLeft + cassettePadding);
			rightReelRect.set(0, 0, reelPivot + reelRadius, tapeTop + reelRadius);
		}

		tapeBoundsInvalid = false;
		reelBoundsInvalid = false;
	}
}

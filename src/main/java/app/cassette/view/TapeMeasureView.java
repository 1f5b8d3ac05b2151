package app.cassette.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import logging.ErrorLogger;
import cassette.CassetteInfo;

/**
 * Computes view size and reel geometry by scaling a fixed cassette reference size.
 */
public class TapeMeasureView extends BaseTapeView {
	// Reference size the layout is scaled from
	private static final int CASSETTE_WIDTH = 1018;
	private static final int CASSETTE_HEIGHT = 654;

	public TapeMeasureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public int reelOuterRadius;
	public int reelInnerRadius;
	public int leftReelX;
	public int rightReelX;
	public int rightReelY;
	public int leftReelY;
	public int tapeStartX;
	public int tapeStartY;
	public int tapeEndX;
	public int tapeEndY;
	public int tapeAnchorY;
	public int tapeOffsetY;
	public int tapeLeftInset;
	public int tapeRightInset;
	public int leftReelBase;
	public int rightReelBase;
	public int maxReelRadius;
	public int reelPadding;
	public int reelSpacing;
	public int leftReelHeight;
	public int minReelRadius;
	public int tapeGap;
	public int tapeEndOffset;
	public double scale;
	public int spokeOffsetX;
	public int spokeOffsetY;
	public int spokeRadius;
	public int hubRadius;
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
	public Rect tapeClipRect;

	public int cachedWidth = -1;
	public int cachedHeight = -1;
	public Rect cachedLeftRect = null;
	public Rect cachedRightRect = null;

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boolean isRotated = false;

		float angle = Math.abs(getRotation());
		// At 90 degrees the measured width holds the cassette height, so the two axes are swapped.
		if (angle == 90.0f) {
			isRotated = true;
		}

		if (!isRotated) {
			viewWidth = getMeasuredWidth();
			scaleFactor = (double) viewWidth / CASSETTE_WIDTH;
			viewHeight = (int) (CASSETTE_HEIGHT * scaleFactor);
			int maxHeight = getMeasuredHeight();
			// When height limits the view, scale is taken from height instead, keeping the aspect
			// ratio.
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
		// Views larger than the reference size draw at reference size and scale the result by
		// scale; e.g. width 2036 gives scale 2.0.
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
		// Outside a valid range, including a zero length, the reels fall back to fixed base sizes.
		if (maxTimeLength > 0 && timePosition >= 0 && timePosition <= maxTimeLength) {
			long tapeFilled = timePosition;

			// Filled tape radius calculation for left reel
			int leftReelSize = minReelRadius + (int) ((maxTimeLength - tapeFilled) * maxReelRadius / maxTimeLength);
			int diameter = leftReelSize * 2;
			leftReelRect.set(0, 0, diameter, diameter);

			// Filled tape radius calculation for right reel
			int rightReelSize = maxReelRadius - leftReelSize + tapeEndOffset;
			rightReelSize *= 2;
			rightReelRect.set(0, 0, rightReelSize, rightReelSize);
		} else {
			leftReelRect.set(0, 0, leftReelBase + reelPadding, leftReelHeight + reelPadding);
			rightReelRect.set(0, 0, rightReelBase + minReelRadius, reelOuterRadius + minReelRadius);
		}

		tapeBoundsInvalid = false;
		reelBoundsInvalid = false;
	}
}

/*
 * Renders two needle meters from scaled background bitmaps, vector needles and theme drawables.
 * setup stores the Context and MeterStyle, and setDimensions computes the meter, indicator and
 * pivot geometry. release then loads the style's idle and active backgrounds, sets the needle
 * thickness, reads the indicator and border drawables from the theme and places the caption, so it
 * relies on both earlier calls. draw picks a background and needle colour from clipCommitted and
 * the style, and lays out everything else from the same geometry.
 */
package app.vumeter3;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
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

/**
 * Dual-channel analog VU meter renderer with one needle meter per channel, stacked vertically.
 * Draws a "LEFT CHANNEL" label above the left meter and a "RIGHT CHANNEL" label below the right meter,
 * peak indicators with a "PEAK" caption between the meters, and a border around each meter.
 */
public final class StereoVuMeter implements VuRenderer {

	public Context context;
	public Drawable indicatorOn, indicatorOff, borderDrawable;
	public Paint strokePaint, textPaint;

	public int width, height;
	public int meterWidth, meterHeight, indicatorSize, gap;
	public int leftMeterX, rightMeterX, leftMeterY, rightMeterY;
	public int pivotX, pivotY;
	public int peakTextX, peakTextY;

	public Bitmap backgroundOn, backgroundOff;
	public MeterStyle style;

	public StereoVuMeter() {
	}

	@Override
	public final void setup(Context context, MeterStyle style) {
		this.context = context;
		this.style = style;
	}

	/**
	 * Scales by a stepped multiplier picked from the display density rather than by the density
	 * itself: up to 0.75 gives 1x, up to 1.0 gives 1.5x, up to 1.5 gives 2x, up to 2.0 gives 3x,
	 * up to 3.0 gives 4x, and anything above gives 5x; for example, density 2.0 and 1.5 dp give 4
	 * px after truncation.
	 */
	public final int dpToPx(float dp) {
		Resources resources = App.instance.getResources();
		float densityDpi = resources.getDisplayMetrics().density;
		float scale;
		if (densityDpi <= 0.75) {
			scale = 1.0f;
		} else if (densityDpi <= 1.0f) {
			scale = 1.5f;
		} else if (densityDpi <= 1.5) {
			scale = 2.0f;
		} else if (densityDpi <= 2.0f) {
			scale = 3.0f;
		} else if (densityDpi <= 3.0f) {
			scale = 4.0f;
		} else {
			scale = 5.0f;
		}
		return (int) (scale * dp);
	}

	@Override
	public final void setDimensions(int width, int height, double scale) {
		this.width = width;
		this.height = height;

		// Meters start at the full view width with the 450:225 design ratio; for example, width
		// 450 and height 700 give meters 225 high, indicators of 78, a gap of 16, a 560 px stack,
		// leftMeterY 70 and rightMeterY 405.
		meterWidth = width;
		// Layout is designed for a 450x225 meter
		double ratio = width / 450.0;
		meterHeight = (int) (ratio * 225.0);
		indicatorSize = (int) (ratio * 78.0);
		gap = (int) (ratio * 16.0);

		int totalHeight = (meterHeight * 2) + indicatorSize + (2 * gap);
		// If the stack is too tall, the meter height is fitted using the not-yet-rescaled
		// indicator and gap, and the width follows; for example, width 450 and height 400 give
		// meterHeight 145 and meterWidth 290. Rescaling then gives a gap of 10 and indicators of
		// 50, so the stack is 360 high, shorter than the view, and it is centred at leftMeterY 20.
		if (totalHeight > height) {
			meterHeight = (height - indicatorSize - (2 * gap)) / 2;
			ratio = meterHeight / 225.0;
			meterWidth = (int) (450.0 * ratio);
		}
		gap = (int) (16.0 * ratio);
		indicatorSize = (int) (ratio * 78.0);

		// The pivot sits at the meter's horizontal middle and 300 design units down, below the
		// 225-unit body, in the meter's own coordinates.
		pivotX = (int) (225.0 * ratio);
		pivotY = (int) (ratio * 300.0);

		leftMeterX = (width - meterWidth) / 2;
		rightMeterX = leftMeterX;

		leftMeterY = (height - ((2 * meterHeight) + indicatorSize + (2 * gap))) / 2;
		rightMeterY = leftMeterY + meterHeight + indicatorSize + (2 * gap);
	}

	@Override
	public final void release() {
		Resources resources = context.getResources();

		// Setup stroke paint
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);

		// Setup text paint
		textPaint = new Paint();
		textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.vumeter_clip_font_size));
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		textPaint.setColor(ThemeColors.textColorSecondary);
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setDither(true);

		// Recycle old bitmaps
		ThemeUtils.recycleBitmap(backgroundOn);
		ThemeUtils.recycleBitmap(backgroundOff);
		indicatorOn = indicatorOff = borderDrawable = null;

		// Load style-specific resources
		if (style == MeterStyle.AnalogWhite) {
			backgroundOff = PaintFactory.loadScaledBitmap(resources, R.drawable.vu_aw_background_off, meterWidth, meterHeight);
			backgroundOn = PaintFactory.loadScaledBitmap(resources, R.drawable.vu_aw_background_on, meterWidth, meterHeight);
			strokePaint.setStrokeWidth(dpToPx(1.0f));
		} else if (style == MeterStyle.AnalogDark) {
			backgroundOff = PaintFactory.loadScaledBitmap(resources, R.drawable.vu_ad_background_off, meterWidth, meterHeight);
			backgroundOn = PaintFactory.loadScaledBitmap(resources, R.drawable.vu_ad_background_on, meterWidth, meterHeight);
			strokePaint.setStrokeWidth(dpToPx(1.5f));
		} else if (style == MeterStyle.AnalogBlue) {
			backgroundOff = PaintFactory.loadScaledBitmap(resources, R.drawable.vu_5020_background_off, meterWidth, meterHeight);
			backgroundOn = PaintFactory.loadScaledBitmap(resources, R.drawable.vu_5020_background_on, meterWidth, meterHeight);
			strokePaint.setStrokeWidth(dpToPx(1.25f));
		} else if (style == MeterStyle.AnalogM508) {
			backgroundOff = PaintFactory.loadScaledBitmap(resources, R.drawable.vu_m508_background_off, meterWidth, meterHeight);
			backgroundOn = PaintFactory.loadScaledBitmap(resources, R.drawable.vu_m508_background_on, meterWidth, meterHeight);
			strokePaint.setStrokeWidth(dpToPx(1.1f));
		} else if (style == MeterStyle.AnalogF77M) {
			backgroundOff = PaintFactory.loadScaledBitmap(resources, R.drawable.vu_f77m_background_off, meterWidth, meterHeight);
			backgroundOn = PaintFactory.loadScaledBitmap(resources, R.drawable.vu_f77m_background_on, meterWidth, meterHeight);
			strokePaint.setStrokeWidth(dpToPx(1.25f));
		}

		// Load theme attributes
		TypedArray attrs = context.getTheme().obtainStyledAttributes(new int[] {
			R.attr.attrVUClipOff,
			R.attr.attrVUClipOn,
			R.attr.attrVUBorder
		});
		indicatorOff = attrs.getDrawable(0);
		indicatorOn = attrs.getDrawable(1);
		borderDrawable = attrs.getDrawable(2);
		attrs.recycle();

		// Measure "PEAK" text
		Rect bounds = new Rect();
		textPaint.getTextBounds("PEAK", 0, 4, bounds);
		// The caption is centred horizontally, and its baseline is lowered by bounds.height / 2.4
		// so the text sits around the view's middle line, which falls in the indicator band
		// between the two centred meters.
		peakTextX = (width / 2) - (bounds.width() / 2);
		peakTextY = (height / 2) + (int) (bounds.height() / 2.4);
	}

	@Override
	public final void draw(Canvas canvas, ValueSource snapshot, boolean clipCommitted) {
		// Draw background for each meter
		if (!clipCommitted) {
			int colorRes;
			if (style == MeterStyle.AnalogWhite) {
				colorRes = R.color.darkGray;
			} else if (style == MeterStyle.AnalogM508) {
				colorRes = R.color.bordeaux;
			} else {
				colorRes = R.color.creamLight;
			}
			strokePaint.setColor(context.getResources().getColor(colorRes));
			canvas.drawBitmap(backgroundOff, leftMeterX, leftMeterY, null);
			canvas.drawBitmap(backgroundOff, rightMeterX, rightMeterY, null);
		} else {
			int colorRes;
			if (style == MeterStyle.AnalogWhite) {
				colorRes = R.color.black;
			} else if (style == MeterStyle.AnalogM508) {
				colorRes = R.color.red;
			} else {
				colorRes = R.color.white;
			}
			strokePaint.setColor(context.getResources().getColor(colorRes));
			canvas.drawBitmap(backgroundOn, leftMeterX, leftMeterY, null);
			canvas.drawBitmap(backgroundOn, rightMeterX, rightMeterY, null);
		}

		// Draw needles on both meters
		ValueSnapshot values = (ValueSnapshot) snapshot;
		drawNeedle(canvas, values.leftValue, leftMeterX, leftMeterY, meterHeight);
		drawNeedle(canvas, values.rightValue, rightMeterX, rightMeterY, meterHeight);

		// Draw "PEAK" text
		canvas.drawText("PEAK", peakTextX, peakTextY, textPaint);

		// Draw clip indicators
		int indicatorBaseY = leftMeterY + meterHeight + gap;
		drawIndicator(canvas, leftMeterX + indicatorSize, indicatorBaseY, values.leftValue);
		drawIndicator(canvas, (leftMeterX + meterWidth) - (indicatorSize * 2), indicatorBaseY, values.rightValue);

		// Draw channel labels
		Rect bounds = new Rect();
		// Each label is centred on its meter: the left baseline sits just above the left meter,
		// and the right one sits a text height plus 6 px below the right meter.
		textPaint.getTextBounds("LEFT CHANNEL", 0, 12, bounds);
		canvas.drawText("LEFT CHANNEL",
			leftMeterX + ((meterWidth - bounds.width()) / 2),
			leftMeterY - (bounds.height() / 2) - 2,
			textPaint);

		textPaint.getTextBounds("RIGHT CHANNEL", 0, 13, bounds);
		canvas.drawText("RIGHT CHANNEL",
			rightMeterX + ((meterWidth - bounds.width()) / 2),
			rightMeterY + meterHeight + bounds.height() + 6,
			textPaint);

		// Draw borders around both meters
		borderDrawable.setBounds(leftMeterX, leftMeterY, leftMeterX + meterWidth, leftMeterY + meterHeight);
		borderDrawable.draw(canvas);
		borderDrawable.setBounds(rightMeterX, rightMeterY, rightMeterX + meterWidth, rightMeterY + meterHeight);
		borderDrawable.draw(canvas);
	}

	@Override
	public final void dispose() {
		ThemeUtils.recycleBitmap(backgroundOn);
		ThemeUtils.recycleBitmap(backgroundOff);
		indicatorOn = indicatorOff = borderDrawable = null;
	}

	/**
	 * Draws only the part of the needle above the meter's bottom edge, offset by meterX and
	 * meterY. A logScale result s maps to s*90-45 degrees, then turns by -90 so that zero points
	 * up: s = 0 gives -135 degrees (up-left), 0.5 points straight up, and 1 gives -45 degrees
	 * (up-right).
	 */
	public final void drawNeedle(Canvas canvas, int level, int meterX, int meterY, int meterHeight) {
		// 90 degree arc, 45 degree offsets on each side
		double angle = Math.toRadians(VuFactory.logScale(level / 127.0f) * 90.0f - 45.0f) - Math.PI / 2.0;

		// Needle pivots below the meter body
		double needleLength = (int) (this.meterHeight * 1.2);
		double tipX = needleLength * Math.cos(angle);
		double tipY = needleLength * Math.sin(angle);

		Point center = new Point(pivotX, pivotY);
		Point tip = new Point(pivotX + (int) tipX, pivotY + (int) tipY);

		Point needle = new Point(tip.x - center.x, tip.y - center.y);
		Point topEdge = new Point(0, meterHeight - 1);
		Point bottomEdge = new Point(meterWidth, meterHeight - 1);
		Point edge = new Point(bottomEdge.x - topEdge.x, bottomEdge.y - topEdge.y);

		// Find intersection of needle with the bottom edge of the meter body
		float a0 = -needle.y;
		float b0 = needle.x;
		float c0 = -(a0 * center.x + b0 * center.y);
		float a1 = -edge.y;
		float b1 = edge.x;
		float c1 = -(a1 * topEdge.x + b1 * topEdge.y);
		float res1 = (a1 * center.x + b1 * center.y) + c1;
		float res2 = (a1 * tip.x + b1 * tip.y) + c1;
		float res3 = a0 * bottomEdge.x + b0 * bottomEdge.y + c0;
		float res4 = a0 * topEdge.x + b0 * topEdge.y + c0;

		// Only draw when the needle crosses the edge
		if ((res1 * res2) >= 0 || (res3 * res4) >= 0) {
			return;
		}

		float denom = res1 - res2;

		// This is the fraction of the needle, measured from the pivot, at which the edge is
		// crossed; for example, at ratio 1 a straight-up needle has its pivot at (225,300) and tip
		// at (225,30), giving res1 34200, res2 -87300, a factor of about 0.28 and y about 224, the
		// bottom edge.
		float factor = res1 / denom;
		int intersectX = (int) ((factor * needle.x) + center.x);
		int intersectY = (int) ((factor * needle.y) + center.y);

		Point clipped = new Point(intersectX, intersectY);
		canvas.drawLine(clipped.x + meterX, clipped.y + meterY, tip.x + meterX, tip.y + meterY, strokePaint);
	}

	/**
	 * A level of 100 or above shows the on drawable and anything lower, including negative bytes,
	 * shows the off one, each as an indicatorSize square at (x, y).
	 */
	public final void drawIndicator(Canvas canvas, int x, int y, byte level) {
		if (level >= 100) {
			indicatorOn.setBounds(x, y, x + indicatorSize, y + indicatorSize);
			indicatorOn.draw(canvas);
		} else {
			indicatorOff.setBounds(x, y, x + indicatorSize, y + indicatorSize);
			indicatorOff.draw(canvas);
		}
	}
}

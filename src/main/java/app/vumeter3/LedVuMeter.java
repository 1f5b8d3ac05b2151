/*
 * Draws a two-bar LED level meter by compositing bitmaps. setup stores the Context, and
 * setDimensions derives every bar and segment coordinate from the view size. release then scales
 * the four segment sprites and pre-renders an idle and an active bar image from them, so these
 * three calls must run in that order before draw. draw blits a bar image at both bar positions,
 * adds lit segments only when clipCommitted is true, and frames each bar with the theme border.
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

import app.prefs.MeterStyle;
import app.vumeter.ValueSnapshot;
import app.vumeter.ValueSource;
import app.vumeter.VuFactory;
import app.vumeter.VuRenderer;

import com.syterel.compactcassette.R;

import app.graphics.PaintFactory;
import theme.ThemeUtils;

/**
 * Dual-channel LED segment VU meter renderer.
 * Renders two vertical LED bar meters side by side using sprite compositing.
 * Each meter shows segmented LEDs lighting up based on signal level.
 */
public final class LedVuMeter implements VuRenderer {

	public Context context;
	public Bitmap[] segments;
	public Bitmap backgroundOn, backgroundOff;
	public Drawable border;

	public int width, height;
	public int barWidth, barHeight, segmentHeight, segmentWidth, segmentSpacing;
	public int leftBarX, rightBarX, leftSegmentX, rightSegmentX;
	public int barY, barTop, segmentBottom;

	public LedVuMeter() {
		new Paint();
	}

	@Override
	public final void setup(Context context, MeterStyle style) {
		this.context = context;
	}

	@Override
	public final void setDimensions(int width, int height, double scale) {
		this.width = width;
		this.height = height;

		// The bar height leaves 8 px of vertical margin, and the width follows the 162:658 design
		// ratio; for example, width 400 and height 666 give ratio 1, bars 162 wide, a 16 px gap,
		// leftBarX 30, rightBarX 208 and barY 4.
		barHeight = height - 8;
		// Layout is designed for a 162x658 bar
		double ratio = barHeight / 658.0;
		barWidth = (int) (ratio * 162.0);
		int spacing = (int) (ratio * 16.0);

		// When two bars plus the gap overflow the width, the bars are sized from the width and the
		// height follows; for example, width 200 and height 666 give barWidth 92, barHeight 373,
		// gap 9 and leftBarX 3.
		if ((2 * barWidth) + spacing > width) {
			barWidth = (width - spacing) / 2;
			ratio = barWidth / 162.0;
			barHeight = (int) (658.0 * ratio);
		}

		int gap = (int) (16.0 * ratio);
		int totalWidth = (2 * barWidth) + gap;
		leftBarX = (width - totalWidth) / 2;
		rightBarX = leftBarX + barWidth + gap;

		barY = barTop = (height - barHeight) / 2;

		int segmentOffset = (int) (42.0 * ratio);
		leftSegmentX = segmentOffset + leftBarX;
		rightSegmentX = segmentOffset + rightBarX;
		// This is the top edge of the lowest segment, 94 design units above the bar's bottom;
		// higher segments stack upward from it at intervals of segmentSpacing.
		segmentBottom = (barY + barHeight) - (int) (94.0 * ratio);
		segmentWidth = (int) (81.0 * ratio);
		segmentHeight = (int) (57.0 * ratio);
		segmentSpacing = (int) (35.0 * ratio);
	}

	@Override
	public final void release() {
		// This builds all drawing resources and reads the sizes set by setDimensions and the
		// context from setup.
		Resources resources = context.getResources();

		releaseBitmaps();
		segments = new Bitmap[4];

		// Segment indices: 0=green (low), 1=orange (mid), 2=red (high), 3=off
		Bitmap sprite = BitmapFactory.decodeResource(resources, R.drawable.vu_adl400_green);
		segments[0] = Bitmap.createScaledBitmap(sprite, segmentWidth, segmentHeight, false);
		// createScaledBitmap can return the decoded sprite itself when its size already matches,
		// so the source is recycled only when a separate copy was made.
		if (sprite != segments[0]) { sprite.recycle(); }

		sprite = BitmapFactory.decodeResource(resources, R.drawable.vu_adl400_orange);
		segments[1] = Bitmap.createScaledBitmap(sprite, segmentWidth, segmentHeight, false);
		if (sprite != segments[1]) { sprite.recycle(); }

		sprite = BitmapFactory.decodeResource(resources, R.drawable.vu_adl400_red);
		segments[2] = Bitmap.createScaledBitmap(sprite, segmentWidth, segmentHeight, false);
		if (sprite != segments[2]) { sprite.recycle(); }

		sprite = BitmapFactory.decodeResource(resources, R.drawable.vu_adl400_off);
		segments[3] = Bitmap.createScaledBitmap(sprite, segmentWidth, segmentHeight, false);
		if (sprite != segments[3]) { sprite.recycle(); }

		// Render "on" state
		backgroundOn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backgroundOn);
		drawLayers(resources, canvas, R.drawable.vu_adl400_v_foreground_on);
		canvas.setBitmap(null);

		// Render "off" state
		backgroundOff = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(backgroundOff);
		drawLayers(resources, canvas, R.drawable.vu_adl400_v_foreground_off);
		canvas.setBitmap(null);

		border = ThemeUtils.resolveDrawable(R.attr.attrVUBorder, context.getTheme());
	}

	@Override
	public final void draw(Canvas canvas, ValueSource snapshot, boolean clipCommitted) {
		// Both bars reuse one image, which holds a single bar drawn at its top-left corner;
		// clipCommitted picks the active or the idle variant.
		canvas.drawBitmap(clipCommitted ? backgroundOn : backgroundOff, leftBarX, barY, null);
		canvas.drawBitmap(clipCommitted ? backgroundOn : backgroundOff, rightBarX, barTop, null);

		if (clipCommitted) {
			ValueSnapshot values = (ValueSnapshot) snapshot;
			drawSegments(canvas, 1, true, values.leftValue);
			drawSegments(canvas, 2, true, values.rightValue);
		}

		border.setBounds(leftBarX, barY, leftBarX + barWidth, barY + barHeight);
		border.draw(canvas);
		border.setBounds(rightBarX, barTop, rightBarX + barWidth, barTop + barHeight);
		border.draw(canvas);
	}

	@Override
	public final void dispose() {
		releaseBitmaps();
	}

	public final void releaseBitmaps() {
		if (segments != null) {
			for (int i = 0; i < segments.length; i++) {
				ThemeUtils.recycleBitmap(segments[i]);
			}
			segments = null;
		}
		ThemeUtils.recycleBitmap(backgroundOn);
		ThemeUtils.recycleBitmap(backgroundOff);
		border = null;
	}

	/**
	 * With clipCommitted true, segments are drawn at view coordinates in their lit colours. With
	 * false, coordinates are shifted to a bar image's own origin and every segment uses the off
	 * sprite, which is how drawLayers bakes the unlit column. The loops draw up to 10 green, 3
	 * orange and, because the red loop is inclusive, 4 red segments: offset 12 lights 10 green and
	 * 2 orange, offset 13 adds one red, and offset 16 or more draws all 17.
	 */
	public final void drawSegments(Canvas canvas, int channel, boolean clipCommitted, int level) {
		// Number of lit segments
		int offset = VuFactory.toByte(VuFactory.logScale(level / 127.0f)) / 8;

		int x;
		if (channel == 1) {
			x = leftSegmentX;
		} else {
			x = rightSegmentX;
		}
		int y = segmentBottom;

		if (!clipCommitted) {
			x -= leftBarX;
			y -= barY;
		}

		// Start one step below the lowest segment
		y += segmentSpacing;

		// Draw green segments (lower region)
		for (int i = 0; i < Math.min(offset, 10); i++) {
			// Each segment steps up before it is drawn, so the first one lands exactly at
			// segmentBottom.
			y -= segmentSpacing;
			canvas.drawBitmap(segments[clipCommitted ? 0 : 3], x, y, null);
		}
		// Draw orange segments (mid region)
		for (int i = 10; i < Math.min(offset, 13); i++) {
			y -= segmentSpacing;
			canvas.drawBitmap(segments[clipCommitted ? 1 : 3], x, y, null);
		}
		// Draw red segments (top region)
		for (int i = 13; i <= Math.min(offset, 16); i++) {
			y -= segmentSpacing;
			canvas.drawBitmap(segments[clipCommitted ? 2 : 3], x, y, null);
		}
	}

	/**
	 * Layers the stretched bar background, a full unlit segment column and the given foreground,
	 * in that order so that the foreground overlays the segments, all at the bitmap's origin.
	 */
	public final void drawLayers(Resources resources, Canvas canvas, int foregroundResId) {
		Bitmap scaled = BitmapFactory.decodeResource(resources, R.drawable.vu_led_v_background);
		canvas.drawBitmap(scaled, null, new Rect(0, 0, barWidth, barHeight), null);
		scaled.recycle();

		drawSegments(canvas, 1, false, 127);

		scaled = BitmapFactory.decodeResource(resources, foregroundResId);
		canvas.drawBitmap(scaled, null, new Rect(0, 0, barWidth, barHeight), PaintFactory.createPaint());
		scaled.recycle();
	}
}

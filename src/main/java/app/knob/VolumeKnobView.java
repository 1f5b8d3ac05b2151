/*
 * An abstract square knob view that turns a drag around its center into a volume from 0 to 1 and
 * sends it to the volume page. A subclass loads resources in the constructor, builds bitmaps in
 * initBitmaps on the first draw after each measure, and paints in drawKnob. onTouchEvent records
 * the touch point, and updateAngle turns it into a volume. applyVolume sends that volume during a
 * drag once it has moved by at least 0.05, and always sends it on release.
 */
package app.knob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.xj0;

import logging.ErrorLogger;
import app.settings2.SettingsPrefs;
import app.ui.player.VolumeEffectsPage;
import theme.ThemeUtils;
import ui.VolumeRefreshable;

public abstract class VolumeKnobView extends View {

	/**
	 * Called from this constructor, so it runs before the subclass's own field initializers.
	 */
	public abstract void loadResources();

	/**
	 * Called from onDraw only while needsLayout is false, which is once after each onMeasure.
	 */
	public abstract void initBitmaps();

	public abstract void drawKnob(Canvas canvas);

	public Bitmap knobBase;
	public Bitmap knobHighlight;
	public Bitmap knobShadow;
	public Bitmap knobRing;
	public Bitmap needleBitmap;
	public Bitmap needleShadow;
	public Bitmap tickMarks;
	public Bitmap indicatorBitmap;
	public Bitmap glowBitmap;

	public float volume;
	/**
	 * -1 is at least 1 away from any volume, so the first move of a drag always sends the volume.
	 */
	public float lastVolume = -1;
	/**
	 * pastMin and pastMax record that the knob reached an end, so it stays pinned there instead of
	 * wrapping round.
	 */
	public boolean pastMin;
	public boolean pastMax;
	public double angle;
	public int centerX;
	public int centerY;
	public int lastSize;
	/**
	 * -1 means no touch has been recorded yet, and updateAngle does nothing until one is.
	 */
	public int touchX = -1;
	public int touchY = -1;
	public int viewSize;

	public final Rect bounds = new Rect();
	public final Matrix matrix = new Matrix();

	/**
	 * True once bitmaps have been built for the current size. onMeasure resets it so the next draw
	 * rebuilds them.
	 */
	public boolean needsLayout = false;

	public VolumeRefreshable volumeListener;

	public VolumeKnobView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Paint();

		try {
			loadResources();
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	public float getVolume() {
		return volume;
	}

	// Passes the converted gain to the volume page and stores the knob position
	public final void applyVolume() {
		VolumeRefreshable controller = volumeListener;
		if (controller != null) {
			float volume = this.volume;
			// The knob position is converted by xj0.gain before it goes to the volume control. The
			// unconverted position is what gets saved.
			float gain = xj0.gain(volume);
			// The listener must be a VolumeEffectsPage.
			VolumeEffectsPage page = (VolumeEffectsPage) controller;
			try {
				// When the sound is muted, it is turned back on before the new gain is
				// applied.
				if (SettingsPrefs.isVolumeMute()) {
					page.setMuted(false, false);
				}
				page.equalizerController.setVolume(gain);
				SettingsPrefs.setVolume(volume);
			} catch (Exception e) {
				ErrorLogger.logException(e);
			}
		}
	}

	// The knob turns from -150 to 150 degrees and stays at an end once dragged past it
	public final void updateAngle() {
		final int left = -150;
		final int right = 150;

		if (touchX != -1 && touchY != -1) {
			int x0 = centerX;
			int y0 = centerY;
			// The y axis is flipped to point up. atan2(x, y) then measures clockwise from straight
			// up: 0 at the top, 90 to the right, -90 to the left and ±180 at the bottom.
			double x = touchX - x0;
			double y = y0 - touchY;
			double degrees = Math.toDegrees(Math.atan2(x, y));

			// Once pinned at the minimum, a drag across the bottom into angles above 90 keeps the
			// knob at the minimum instead of jumping to the maximum.
			if (pastMin && degrees > 90) {
				degrees = left;
				pastMin = true;
			}
			else if (pastMax && degrees < -90) {
				degrees = right;
				pastMax = true;
			}
			else if (degrees <= left) {
				degrees = left;
				pastMin = true;
			}
			else if (degrees >= right) {
				degrees = right;
				pastMax = true;
			}
			else {
				pastMin = false;
				pastMax = false;
			}

			// Maps -150..150 onto 0..1. For example, a touch straight right of center gives 90
			// degrees, so (90 + 150) / 300 = 0.8.
			volume = (float) (degrees - left) / 300;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			if (!needsLayout) {
				initBitmaps();
				needsLayout = true;
			}

			drawKnob(canvas);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public final void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);

		// Takes the smaller measured side so the view is square.
		int value = Math.min(getMeasuredWidth(), getMeasuredHeight());
		viewSize = value;
		lastSize = value;
		setMeasuredDimension(value, value);
		needsLayout = false;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Keeps a scrolling parent from taking over the gesture while the knob is dragged.
				getParent().requestDisallowInterceptTouchEvent(true);

				touchX = (int) event.getX();
				touchY = (int) event.getY();

				updateAngle();
				invalidate();

				// This limits how often the volume is sent. Going from 0.50 to 0.53 sends nothing,
				// while reaching 0.56 sends it.
				if (Math.abs(volume - lastVolume) >= 0.05) {
					applyVolume();
					lastVolume = volume;
				}
				break;
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);

				touchX = (int) event.getX();
				touchY = (int) event.getY();
				updateAngle();
				invalidate();

				//Always apply touch event
				applyVolume();
				break;
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}

		// Returning true for every action, including ACTION_DOWN, keeps the later events of the
		// gesture coming to this view.
		return true;
	}

	/**
	 * Hands all nine bitmaps to ThemeUtils.recycle.
	 */
	public final void recycleBitmaps() {
		ThemeUtils.recycle(knobBase);
		ThemeUtils.recycle(knobShadow);
		ThemeUtils.recycle(knobHighlight);
		ThemeUtils.recycle(knobRing);
		ThemeUtils.recycle(needleBitmap);
		ThemeUtils.recycle(needleShadow);
		ThemeUtils.recycle(tickMarks);
		ThemeUtils.recycle(indicatorBitmap);
		ThemeUtils.recycle(glowBitmap);
	}

	public void setVolume(float value) {
		// Accepts 0 to 1 inclusive. It only redraws: it neither calls applyVolume nor updates
		// lastVolume.
		if (value > 1 || value < 0)
			throw new IllegalArgumentException();

		volume = value;
		invalidate();
	}

	public void setVolumeChangedListener(VolumeRefreshable listener) {
		volumeListener = listener;
	}
}

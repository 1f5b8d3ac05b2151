/*
 * Draws a vertical tab column over its children. It paints horizontal dividers between tabs, an
 * indicator that slides vertically from the selected tab toward the next by selectionOffset, and
 * for each tab a tinted icon over a bold title. With LEFT gravity it also draws a shadow down the
 * left edge, draws the indicator mirrored from a cached bitmap and shifts content by −2 × padding.
 * Otherwise it draws no shadow, draws the indicator as is and shifts content by +2 × padding.
 * Sizes are 95% of the shared tab dimensions and, like width and height, are set once on the first
 * draw.
 */
package tabs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.o_2;
import logging.ErrorLogger;

import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;

public final class VerticalTabStrip extends LinearLayout {

	public NinePatchDrawable indicatorDrawable;
	/**
	 * Mirrored indicator, rendered once and reused until it is null or recycled.
	 */
	public Bitmap indicatorBitmap;
	public int indicatorResId = -1;

	public TabItem[] tabs;
	public Paint dividerPaint;
	public Paint textPaint;

	public Drawable shadowDrawable;

	public int height;
	public int width;
	public int indicatorWidth;
	public int indicatorLeft;
	public int padding;
	public int colorOn = 0xFF000000;
	public int colorOff = 0xFF000000;
	public int colorSplitter = 0xFF000000;
	public int iconSize;
	public int fontSize;

	public int selectedIndex;
	public float selectionOffset;

	/**
	 * Copy of the value passed to setGravity, read by drawTabs for its LEFT checks.
	 */
	public int gravity;

	public VerticalTabStrip(Context context) {
		super(context, null);
		setOrientation(VERTICAL);
		// Turns on onDraw for this LinearLayout.
		setWillNotDraw(false);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		try {
			if (textPaint == null) {
				initResources();
			}
			drawTabs(canvas);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public void setColorSplitter(int color) {
		this.colorSplitter = color;
	}

	public void setColorOn(int color) {
		this.colorOn = color;
	}

	public void setColorOff(int color) {
		this.colorOff = color;
	}

	/**
	 * Takes effect only if set before the first draw, since initResources loads the drawable once.
	 */
	public void setTabForegroundResourceId(int resId) {
		this.indicatorResId = resId;
	}

	public final void initResources() {
		final Resources res = getResources();
		final float density = res.getDisplayMetrics().density;

		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth((int) (1.0f * density));

		// Scaled to 95% and truncated; for example, 48 px becomes 45.6 and then 45.
		double imageSize = res.getDimensionPixelSize(R.dimen.sliding_tab_image_size) * 0.95d;
		iconSize = (int) imageSize;
		double textSize = getResources().getDimensionPixelSize(R.dimen.sliding_tab_font_size) * 0.95d;
		fontSize = (int) textSize;
		padding = ScreenMetrics.dpToPx(getContext(), 2);

		textPaint = new Paint();
		textPaint.setTextSize(fontSize);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		width = getWidth();
		height = getHeight();

		final float indicatorWidthScale = 0.65f;
		final float h = Math.max(0.0f, indicatorWidthScale);
		// Example: width 80 px gives indicatorWidth 52 and indicatorLeft 14, so the dividers are
		// centered.
		indicatorWidth = (int) (Math.min(h, 1.0f) * width);
		indicatorLeft = (width - indicatorWidth) / 2;

		shadowDrawable = res.getDrawable(R.drawable.strip_tab_shadow_v);
		if (shadowDrawable != null) {
			// The shadow is 2 × padding wide and spans the full height.
			shadowDrawable.setBounds(0, 0, padding * 2, height);
		}
		if (indicatorResId != -1) {
			indicatorDrawable = (NinePatchDrawable) ContextCompat.getDrawable(getContext(), indicatorResId);
		}
	}

	public final void drawTabs(Canvas canvas) {
		final Resources res = getResources();
		// The test needs both bits of Gravity.LEFT. Gravity.START also carries them, while
		// Gravity.RIGHT does not.
		if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
			shadowDrawable.draw(canvas);
		}

		final int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount - 1; i++) {
				final View tabView = getChildAt(i);

				dividerPaint.setColor(colorSplitter);
				// Each divider sits 2 × padding above a child's bottom, across the centered
				// indicatorWidth span; the last child gets none.
				canvas.drawLine(indicatorLeft, (tabView.getBottom() - (padding * 2)), indicatorLeft + indicatorWidth,
					(tabView.getBottom() - (padding * 2)), dividerPaint);
			}

			final View selectedTab = getChildAt(selectedIndex);

			int indicatorGraceTop = selectedTab.getTop();
			int indicatorGraceBottom = selectedTab.getBottom();
			int indicatorGraceLeft = selectedTab.getLeft();
			int indicatorGraceRight = selectedTab.getRight();

			if ((selectionOffset > 0.0f) && (selectedIndex < (getChildCount() - 1))) {
				View nextTab = getChildAt(selectedIndex + 1);

				// Only the top and bottom are blended toward the next child. Example: tops 0 and
				// 120 at offset 0.5 give 60.
				indicatorGraceTop = (int) ((selectionOffset * nextTab.getTop()) + ((1.0f - selectionOffset) * indicatorGraceTop));
				indicatorGraceBottom = (int) ((selectionOffset * nextTab.getBottom()) + ((1.0f - selectionOffset) * indicatorGraceBottom));
			}

			if (indicatorDrawable != null) {

				// Indicator rect: the left is inset by 2 × padding, the top raised by 4 × padding
				// and the bottom lowered by 2 × padding.
				Rect rect = new Rect(indicatorGraceLeft + (padding * 2), indicatorGraceTop - (padding * 4),
					indicatorGraceRight, indicatorGraceBottom + (padding * 2));

				// Mirror the indicator horizontally for left gravity.
				if ((gravity & Gravity.LEFT) == Gravity.LEFT) {

					// The bitmap is built at the size of the rect on the first such draw; later
					// frames scale it into the current rect.
					if ((indicatorBitmap == null) || indicatorBitmap.isRecycled()) {

						// Render a mirrored copy of the indicator into a cached bitmap.
						Rect tempRect = new Rect(0, 0, rect.width(), rect.height());

						indicatorBitmap = Bitmap.createBitmap(tempRect.width(), tempRect.height(), Bitmap.Config.ARGB_8888);
						Canvas tempCanvas = new Canvas(indicatorBitmap);
						Matrix matrix = new Matrix();
						// preScale(−1, 1) about the bitmap center flips the image left to right.
						matrix.preScale(-1.0f, 1.0f, tempRect.width() / 2, tempRect.height() / 2);
						tempCanvas.setMatrix(matrix);

						indicatorDrawable.setBounds(tempRect);
						indicatorDrawable.draw(tempCanvas);

						// Detaches the bitmap from the temporary canvas once rendering is done.
						tempCanvas.setBitmap(null);
					}

					// Shifts the mirrored copy left by 2 × padding, cancelling the left inset so
					// it starts at the tab's left edge.
					rect.offset(-(padding * 2), 0);
					canvas.drawBitmap(indicatorBitmap, null, rect, null);
				} else {
					indicatorDrawable.setBounds(rect);
					indicatorDrawable.draw(canvas);
				}
			}

			boolean scrollToChild = selectionOffset > 0.0f;
			if (tabs != null) {
				for (int i = 0; i < childCount; i++) {
					final View tabView = getChildAt(i);
					final TabItem tab = tabs[i];

					// Icon and text both use this shift.
					int offset = (padding * 2) * (((gravity & Gravity.LEFT) == Gravity.LEFT) ? -1 : 1);
					int leftGrace = offset + (tabView.getWidth() - iconSize) / 2;
					int topGrace = (tabView.getHeight() - (iconSize + fontSize + padding)) / 2;

					int left = tabView.getLeft() + leftGrace;
					int top = tabView.getTop() + topGrace;

					int textColor = colorOff;
					// Uses the same color rule as the horizontal strip: only the current and next
					// tab blend, with the fraction peaking at offset 0.5.
					if ((i == selectedIndex) && (selectionOffset < 0.5)) {
						textColor = o_2.fade(selectionOffset * 2, colorOff, colorOn);
					} else if (i == (selectedIndex + 1)) {
						if (selectionOffset >= 0.5) {
							textColor = o_2.fade(2.0f * (1.0f - selectionOffset), colorOff, colorOn);
						}
					}

					Drawable icon = ContextCompat.getDrawable(getContext(), tab.iconRes);
					if (icon != null) {
						// The icon is raised by padding from its centered position.
						icon.setBounds(left, top - padding, left + iconSize, top + iconSize - padding);
						icon.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
						icon.draw(canvas);

						icon.clearColorFilter();
					}

					String text = tab.title;

					textPaint.setColor(textColor);
					int textLeftGrace = (int) textPaint.measureText(text);

					left = tabView.getLeft() + (tabView.getWidth() - textLeftGrace) / 2 + offset;
					top = tabView.getBottom() - topGrace;
					// The text baseline sits at the bottom of the centered block, with no padding
					// above it.
					canvas.drawText(text, 0, text.length(), left, top, textPaint);
				}
			}
		}
	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
		this.gravity = gravity;
	}

	public void setHeaders(final TabItem[] headers) {
		// Stores the array as given. Entries are read by child index, so it needs at least as many
		// entries as there are children.
		tabs = headers;
	}
}

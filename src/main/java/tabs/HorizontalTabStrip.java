/*
 * Draws a horizontal tab bar on top of its child views. It paints a shadow along the top, divider
 * lines between children, an indicator that slides from the selected tab toward the next one by
 * selectionOffset, and for each tab a tinted icon above a bold title. The children supply only
 * positions; icons and titles come from tabs, indexed by child position. Sizes, paints and
 * drawables are built on the first draw, and width and height are captured then and not read
 * again.
 */
package tabs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.o_2;
import logging.ErrorLogger;

import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;

public final class HorizontalTabStrip extends LinearLayout {

	public NinePatchDrawable indicatorDrawable;
	/**
	 * -1 means no indicator drawable is loaded.
	 */
	public int indicatorResId = -1;

	public TabItem[] tabs;
	public Paint dividerPaint;
	public Paint textPaint;

	public Drawable shadowDrawable;

	public int height;
	public int width;
	public int indicatorHeight;
	public int dividerTop;
	public int padding;
	/**
	 * Colors default to opaque black until set from outside.
	 */
	public int colorOn = 0xFF000000;
	public int colorOff = 0xFF000000;
	public int colorDivider = 0xFF000000;
	public int iconSize;
	public int fontSize;

	public int selectedIndex;
	/**
	 * Fraction of the way from selectedIndex toward the next tab, expected from 0 to 1. Only
	 * values above 0 move the indicator.
	 */
	public float selectionOffset;

	public HorizontalTabStrip(Context context) {
		super(context, null);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; this turns it on.
		setWillNotDraw(false);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		try {
			// textPaint serves as the initialized flag; it is null only before the first
			// initResources.
			if (textPaint == null) {
				initResources();
			}
			drawTabs(canvas);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public final void initResources() {
		final Resources res = getResources();
		final float density = res.getDisplayMetrics().density;

		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth((int) (1.0f * density));

		iconSize = res.getDimensionPixelSize(R.dimen.sliding_tab_image_size);
		fontSize = getResources().getDimensionPixelSize(R.dimen.sliding_tab_font_size);
		padding = ScreenMetrics.dpToPx(getContext(), 4);

		textPaint = new Paint();
		textPaint.setTextSize(fontSize);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

		width = getWidth();
		height = getHeight();

		final float indicatorHeightScale = 0.65f;
		final float h = Math.max(0.0f, indicatorHeightScale);
		// The fixed 0.65 scale is clamped to 0..1 and applied to the view height. Example: height
		// 100 px gives indicatorHeight 65 and dividerTop 17, which centers the dividers.
		indicatorHeight = (int) (Math.min(h, 1.0f) * height);
		dividerTop = (height - indicatorHeight) / 2;

		shadowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.strip_tab_shadow);
		if (shadowDrawable != null) {
			// The shadow spans the full width and 1.5 × padding in height; for example, padding 8
			// px gives 12 px.
			shadowDrawable.setBounds(0, 0, width, padding + (padding / 2));
		}
		if (indicatorResId != -1) {
			indicatorDrawable = (NinePatchDrawable) ContextCompat.getDrawable(getContext(), indicatorResId);
		}
	}

	public final void drawTabs(Canvas canvas) {
		final Resources res = getResources();
		shadowDrawable.draw(canvas);

		final int childCount = getChildCount();
		if (childCount > 0) {
			// The last child gets no divider, so n tabs have n−1 dividers, drawn on the children's
			// right edges.
			for (int i = 0; i < childCount - 1; i++) {
				final View tabView = getChildAt(i);

				dividerPaint.setColor(colorDivider);
				canvas.drawLine(tabView.getRight(), dividerTop, tabView.getRight(), dividerTop + indicatorHeight, dividerPaint);
			}

			final View selectedTab = getChildAt(selectedIndex);

			int indicatorGraceTop = selectedTab.getTop();
			int indicatorGraceBottom = selectedTab.getBottom();
			int indicatorGraceLeft = selectedTab.getLeft();
			int indicatorGraceRight = selectedTab.getRight();

			// Between tabs, the indicator's left and right edges are blended linearly toward the
			// next child. Example: current left 0, next left 200 and offset 0.25 give left 50.
			if ((selectionOffset > 0.0f) && (selectedIndex < (getChildCount() - 1))) {
				View nextTab = getChildAt(selectedIndex + 1);

				indicatorGraceLeft = (int) ((selectionOffset * nextTab.getLeft()) + ((1.0f - selectionOffset) * indicatorGraceLeft));
				indicatorGraceRight = (int) ((selectionOffset * nextTab.getRight()) + ((1.0f - selectionOffset) * indicatorGraceRight));
			}

			if (indicatorDrawable != null) {
				// The indicator extends padding to the left and 2 × padding to the right of the
				// blended edges.
				indicatorDrawable.setBounds(indicatorGraceLeft - padding, indicatorGraceTop, indicatorGraceRight + (padding * 2), indicatorGraceBottom);
				indicatorDrawable.draw(canvas);
			}

			boolean scrollToChild = selectionOffset > 0.0f;
			if (tabs != null) {
				for (int i = 0; i < childCount; i++) {
					final View tabView = getChildAt(i);
					// When tabs is set, it must hold at least as many entries as there are
					// children.
					final TabItem tab = tabs[i];

					// Centers the icon horizontally. Vertically it centers the stack of icon,
					// padding and text height.
					int leftGrace = (tabView.getWidth() - iconSize) / 2;
					int topGrace = (tabView.getHeight() - (iconSize + fontSize + padding)) / 2;

					int left = tabView.getLeft() + leftGrace;
					int top = tabView.getTop() + topGrace;

					int textColor = colorOff;
					// Only the current tab (offset below 0.5) and the next tab (offset 0.5 or
					// more) get a blended color; all others use colorOff. The fraction passed to
					// o_2.fade rises from 0 to 1 on the current tab as the offset goes from 0 to
					// 0.5. It then falls from 1 to 0 on the next tab as the offset goes from 0.5
					// to 1.
					if ((i == selectedIndex) && (selectionOffset < 0.5)) {
						textColor = o_2.fade(selectionOffset * 2, colorOff, colorOn);
					} else if (i == (selectedIndex + 1)) {
						if (selectionOffset >= 0.5) {
							textColor = o_2.fade(2.0f * (1.0f - selectionOffset), colorOff, colorOn);
						}
					}

					Drawable icon = res.getDrawable(tab.iconRes);
					if (icon != null) {
						icon.setBounds(left, top, left + iconSize, top + iconSize);
						icon.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
						icon.draw(canvas);

						// Clearing the filter keeps the tint from staying on the loaded drawable
						// after this draw.
						icon.clearColorFilter();
					}

					String text = tab.title;

					textPaint.setColor(textColor);
					int textLeftGrace = (int) textPaint.measureText(text);

					left = tabView.getLeft() + (tabView.getWidth() - textLeftGrace) / 2;
					top = tabView.getBottom() - topGrace;
					// The text is centered by its measured width, with its baseline padding above
					// the bottom of the centered block.
					canvas.drawText(text, 0, text.length(), left, top - padding, textPaint);
				}
			}
		}
	}
}

/*
 * A vertical quick-action popup with up and down panels around its list, built from its own
 * layout. Clicks on the panels report distinct action codes to actionListener. show first applies
 * the upEnabled and downEnabled flags to the panels. It then runs the base showing, which uses an
 * arrow on the right side and a position shifted from the base offset.
 */
package app.quickaction;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassette.R;

import app.ads.util.AdHelpers;
import logging.ErrorLogger;
import popup.ArrowPosition;

public final class ScrollablePopup extends BaseQuickActionPopup implements View.OnClickListener {
	public ViewGroup panelUp, panelDown;
	public boolean upEnabled = true;
	public boolean downEnabled = true;

	public ScrollablePopup(Context context) {
		// 1 = vertical layout
		super(context, 1);

		initView(context);
	}
	
	@Override
	public final void initView(Context context) {
		try {
			inflateLayout(context, R.layout.qa_popup_playlist);
			
			panelUp = rootView.findViewById(R.id.panelUp);
			panelUp.setOnClickListener(this);

			panelDown = rootView.findViewById(R.id.panelDown);
			panelDown.setOnClickListener(this);

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Disabled panels are dimmed to about a third of full opacity and stop taking clicks and
	 * focus.
	 */
	public final void updateScrollArrows() {
		try {
			panelUp.setAlpha(upEnabled ? 1f : 0.33f);
			panelUp.setClickable(upEnabled);
			panelUp.setFocusable(upEnabled);

			panelDown.setAlpha(downEnabled ? 1f : 0.33f);
			panelDown.setClickable(downEnabled);
			panelDown.setFocusable(downEnabled);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final ArrowPosition computeArrowSide(Rect itemRect, Point displaySize, int orientation, int totalItems) {
		ArrowPosition side;
		// For vertical anchors the arrow goes top right when the anchor's vertical center lies
		// within the top 80% of the display, and bottom right otherwise. For example, on a 2000 px
		// tall display an anchor centered at 1700 px gets the bottom arrow.
		if (orientation == 1) {
			double posRatio = 0.8;
			side = itemRect.centerY() <= displaySize.y * posRatio ? ArrowPosition.VERTICAL_TOP_RIGHT : ArrowPosition.VERTICAL_BOTTOM_RIGHT;
		} else {
			side = ArrowPosition.HORIZONTAL_RIGHT_CENTER;
		}
		return side;
	}
	
	@Override
	public final void show(View view, boolean isRoot) {
		updateScrollArrows();
		super.show(view, isRoot);
	}

	@Override
	public final Point computePosition(ArrowPosition arrowSide, Rect itemRect, Point contentSize, Point arrowSize) {
		Point p = AdHelpers.computePopupOffset(arrowSide, itemRect, contentSize, arrowSize);
		// Only the two vertical right-side arrows are shifted by fixed pixel amounts; all other
		// sides keep the base offset.
		if (arrowSide == ArrowPosition.VERTICAL_TOP_RIGHT) {
			p.set(p.x - 182, p.y + 25);
		} else if (arrowSide == ArrowPosition.VERTICAL_BOTTOM_RIGHT) {
			p.set(p.x - 182, p.y - 60);
		}
		return p;
	}

	@Override
	public final void onClick(View view) {
		try {
			// action codes reported to the listener for scrolling up / down
			if (view.getId() == R.id.panelUp) {
				if (actionListener != null) {
					// Each panel passes its code as both arguments, and nothing happens without a
					// listener.
					actionListener.onAction(this, 768093, 768093);
				}
			} else if (view.getId() == R.id.panelDown) {
				if (actionListener != null)
				actionListener.onAction(this, 445801, 445801);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

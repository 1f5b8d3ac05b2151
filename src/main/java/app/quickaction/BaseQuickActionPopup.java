/*
 * Builds and shows an arrow-tipped popup listing QuickActions, as a grid for orientation 0 or a
 * single column for orientation 1. The constructor inflates the matching layout and installs it as
 * the popup window's content. show sizes the content from the action count and dimension
 * resources, then picks the arrow side and window position from the anchor's rectangle and the
 * display size. It pads the content and places both arrow views on that side before opening the
 * window. Subclasses can replace the layout, the arrow-side choice and the position by overriding
 * initView, computeArrowSide and computePosition.
 */
package app.quickaction;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.syterel.compactcassette.R;

import app.ads.util.AdHelpers;
import app.ads.util.ImportUtils;
import logging.ErrorLogger;
import popup.ArrowPosition;
import popup.BasePopup;

import java.util.ArrayList;

public class BaseQuickActionPopup extends BasePopup {
	/**
	 * Final at -1 here, so show always derives the grid column count from the number of actions.
	 */
	public final int fixedColumns = -1;
	public AbsListView listView;
	public View rootView, arrowForeground, arrowBackground;
	public ViewGroup contentView;
	public ArrowPosition arrowSide;
	public Point windowPosition;
	public BaseQuickActionPopup(Context context, int orientation) {
		super(context, orientation);

		initView(context);
	}

	/**
	 * Inflation errors are logged rather than thrown, so construction still completes.
	 */
	public void initView(Context context) {
		try {
			// 0 = horizontal layout
			if (orientation == 0) {
				inflateLayout(context, R.layout.qa_popup_horizontal);
			} else {
				inflateLayout(context, R.layout.qa_popup_vertical);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * show relies on the content container, the list and both arrow views being found by id in the
	 * inflated layout. rootView also becomes popupView and the window's content, replacing any
	 * earlier content.
	 */
	public final void inflateLayout(Context context, int layoutId) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(layoutId, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(params);

		contentView = rootView.findViewById(R.id.content);
		listView = rootView.findViewById(R.id.tracks);

		arrowBackground = rootView.findViewById(R.id.arrow_background);
		arrowForeground = rootView.findViewById(R.id.arrow_foreground);

		popupView = rootView;
		popupWindow.setContentView(popupView);
	}
	
	@Override
	public void show(View view, boolean isRoot) {
		Resources resources = view.getResources();
		
		Context context = this.context;
		int cols = this.fixedColumns;
		ArrayList<QuickAction> actions = this.actions;

		int orientation = this.orientation;
		
		int numActions = actions.size();
		int realCols;

		if (orientation == 1) {
			realCols = 1;
		} else {
			realCols = cols;
			if (realCols == -1) {
				// choose the column count from the number of actions
				if (numActions == 1) {
					realCols = 1;
				} else if (numActions == 2 || numActions == 4) {
					realCols = 2;
				} else {
					realCols = 3;
				}
			}
		}
		
		// Caps the column count at the number of actions, with a floor of 1. For example, 2
		// actions give 2 columns, 5 give 3, and 0 give 1.
		int columns = (numActions < realCols) ? numActions : realCols;
		if (columns < 1) {
			columns = 1;
		}
		
		// The adapter is created only on the first show and reused afterwards, so it keeps the
		// column count and orientation from that call. Item clicks are routed back to this popup.
		QuickActionAdapter adapter = (QuickActionAdapter) listView.getAdapter();
		if (adapter == null) {
			adapter = new QuickActionAdapter(context, actions, orientation, columns);
			adapter.itemClickListener = this;
			listView.setAdapter(adapter);
		}

		preShow();

		Point displaySize = new Point();
		Point contentSize = new Point();
		Point arrowSize = new Point();

		this.actionTaken = false;

		int arrowLength = resources.getDimensionPixelSize(R.dimen.quick_action_arrow_size);
		arrowSize.set(arrowLength, arrowLength);

		listView.getAdapter().getCount();

		if (orientation != 1) {
			int itemWidth = resources.getDimensionPixelSize(R.dimen.quick_action_horizontal_item_size);

			// Grid width is one item size per column. The GridView gets the same column count and
			// width so its layout matches the computed content size.
			contentSize.x = itemWidth * columns;
			
			AbsListView listView = this.getListView();
			if (listView != null && listView instanceof GridView) {
				GridView gridView = (GridView) listView;
				gridView.setNumColumns(columns);
				listView.getLayoutParams().width = contentSize.x;
			}
			
			// Height is one item size per row, with rows = ceil(actions / realCols). For example,
			// 5 actions in 3 columns give 2 rows.
			contentSize.y = itemWidth * (int)Math.ceil(numActions / (double)realCols);
		} else {
			contentSize.x = resources.getDimensionPixelSize(R.dimen.quick_action_width);
			int itemHeight = resources.getDimensionPixelSize(R.dimen.quick_action_height);
			int itemSeparatorHeight = resources.getDimensionPixelSize(R.dimen.quick_action_separator_height);
			
			// Vertical height is two outer margins, plus one separator between each pair of items,
			// plus each item's height. For example, 3 items of 48 px with 1 px separators and 8 px
			// margins give 16 + 2 + 144 = 162 px.
			contentSize.y = resources.getDimensionPixelSize(R.dimen.quick_action_margin) * 2;
			contentSize.y += ((numActions - 1) * itemSeparatorHeight) + (numActions * itemHeight);
		}

		windowManager.getDefaultDisplay().getSize(displaySize);

		int[] viewLocation = new int[2];
		view.getLocationInWindow(viewLocation); // left, top
		Rect itemRect = new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + view.getWidth(), viewLocation[1] + view.getHeight());

		// For root anchors the rectangle is shifted up by the top of the window's content frame,
		// so y is measured from that frame instead of from the window's top.
		if (isRoot) {
			View windowFrame = view.getRootView().findViewById(android.R.id.content);
			windowFrame.getLocationInWindow(viewLocation);
			
			itemRect.offset(0, -viewLocation[1]);
		}
		
		AbsListView listView = this.getListView();
		int count = (listView != null && listView.getAdapter() != null) ? listView.getAdapter().getCount() : 0;
		// The arrow side is chosen first because computePosition needs it. The base
		// computeArrowSide reads anchorOrientation rather than its parameter, and show fills that
		// parameter with the same field.
		arrowSide = computeArrowSide(itemRect, displaySize, anchorOrientation, count);
		windowPosition = computePosition(arrowSide, itemRect, contentSize, arrowSize);

		// Configure UI THEN show popup window
		ArrowPosition ps = arrowSide;

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		// Margins are zeroed first because the same layout params persist across shows. Only the
		// side facing the anchor then gets room for the arrow.
		params.rightMargin = params.leftMargin = params.bottomMargin = params.topMargin = 0;

		int arrowMargin = context.getResources().getDimensionPixelSize(R.dimen.quick_action_arrow_size);
		switch (ps) {
			case VERTICAL_TOP_LEFT:
			case VERTICAL_TOP_CENTER:
			case VERTICAL_TOP_RIGHT:
				params.topMargin = arrowMargin;
				break;
			case VERTICAL_BOTTOM_LEFT:
			case VERTICAL_BOTTOM_CENTER:
			case VERTICAL_BOTTOM_RIGHT:
				params.bottomMargin = arrowMargin;
				break;
			case HORIZONTAL_LEFT_TOP:
			case HORIZONTAL_LEFT_CENTER:
			case HORIZONTAL_LEFT_BOTTOM:
				params.leftMargin = arrowMargin;
				break;
			case HORIZONTAL_RIGHT_TOP:
			case HORIZONTAL_RIGHT_CENTER:
			case HORIZONTAL_RIGHT_BOTTOM:
				params.rightMargin = arrowMargin;
				break;
		}
		
		double density = context.getResources().getDisplayMetrics().density;
		// Arrow edge offsets scale with density and round to whole pixels. At density 2 the
		// background sits 1 px and the foreground 2 px in from the popup edge.
		int arrowBackgroundWidth = (int)(density * 0.5 + 0.5);
		positionArrow(ps, arrowSize, arrowBackground, arrowBackgroundWidth);
		
		int arrowForegroundWidth = (int)(density * 1.0 + 0.5);
		positionArrow(ps, arrowSize, arrowForeground, arrowForegroundWidth);

		this.popupWindow.setAnimationStyle(ImportUtils.getAnimationStyle(arrowSide));
		this.popupWindow.setClippingEnabled(true);
		// With NO_GRAVITY, windowPosition is taken as the window's top-left offset.
		this.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, this.windowPosition.x, this.windowPosition.y);
	}

	/**
	 * Places one arrow view on the side named by ps. Gravity pins it to that edge and arrowWidth
	 * offsets it from the edge; corner positions add an inset along the edge. Rotation is 270 on
	 * top, 90 on bottom, 180 on left and 0 on right. All margins are cleared first so values from
	 * a previous side do not linger.
	 */
	public final void positionArrow(ArrowPosition ps, Point arrowSize, View arrow, int arrowWidth) {
		FrameLayout.LayoutParams arrowParams;
		arrowParams = (FrameLayout.LayoutParams) arrow.getLayoutParams();
		arrowParams.topMargin = arrowParams.bottomMargin = arrowParams.leftMargin = arrowParams.rightMargin = 0;

		// The corner inset is half the arrow height; for example, a 20 px arrow is inset 10 px.
		int margin = (int) (arrowSize.y * 0.5);
		switch (ps) {
			case VERTICAL_TOP_LEFT:
				arrowParams.gravity = Gravity.LEFT | Gravity.TOP;
				arrowParams.topMargin = arrowWidth;
				arrowParams.leftMargin = margin;
				arrow.setRotation(270);
				break;
			case VERTICAL_TOP_CENTER:
				arrowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				arrowParams.topMargin = arrowWidth;
				arrow.setRotation(270);
				break;
			case VERTICAL_TOP_RIGHT:
				arrowParams.gravity = Gravity.RIGHT | Gravity.TOP;
				arrowParams.topMargin = arrowWidth;
				arrowParams.rightMargin = margin;
				arrow.setRotation(270);
				break;
			case VERTICAL_BOTTOM_LEFT:
				arrowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
				arrowParams.bottomMargin = arrowWidth;
				arrowParams.leftMargin = margin;
				arrow.setRotation(90);
				break;
			case VERTICAL_BOTTOM_CENTER:
				arrowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				arrowParams.bottomMargin = arrowWidth;
				arrow.setRotation(90);
				break;
			case VERTICAL_BOTTOM_RIGHT:
				arrowParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				arrowParams.bottomMargin = arrowWidth;
				arrowParams.rightMargin = margin;
				arrow.setRotation(90);
				break;
			case HORIZONTAL_LEFT_TOP:
				arrowParams.gravity = Gravity.LEFT | Gravity.TOP;
				arrowParams.topMargin = margin;
				arrowParams.leftMargin = arrowWidth;
				arrow.setRotation(180);
				break;
			case HORIZONTAL_LEFT_CENTER:
				arrowParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				arrowParams.leftMargin = arrowWidth;
				arrow.setRotation(180);
				break;
			case HORIZONTAL_LEFT_BOTTOM:
				arrowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
				arrowParams.bottomMargin = margin;
				arrowParams.leftMargin = arrowWidth;
				arrow.setRotation(180);
				break;
			case HORIZONTAL_RIGHT_TOP:
				arrowParams.gravity = Gravity.RIGHT | Gravity.TOP;
				arrowParams.topMargin = margin;
				arrowParams.rightMargin = arrowWidth;
				arrow.setRotation(0);
				break;
			case HORIZONTAL_RIGHT_CENTER:
				arrowParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				arrowParams.rightMargin = arrowWidth;
				arrow.setRotation(0);
				break;
			case HORIZONTAL_RIGHT_BOTTOM:
				arrowParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				arrowParams.bottomMargin = margin;
				arrowParams.rightMargin = arrowWidth;
				arrow.setRotation(0);
				break;
		}

		arrow.setLayoutParams(arrowParams);
	}

	/**
	 * Compute the position of the arrow inside the panel, relative to the anchor view
	 */
	public ArrowPosition computeArrowSide(Rect itemRect, Point displaySize, int orientation, int totalItems) {
		return AdHelpers.getPopupAnchor(itemRect, displaySize, anchorOrientation, totalItems);
	}

	@Override
	public final AbsListView getListView() {
		return listView;
	}

	/**
	 * Returns the top-left point where show opens the window; the base version delegates entirely
	 * to AdHelpers.
	 */
	public Point computePosition(ArrowPosition arrowSide, Rect itemRect, Point contentSize, Point arrowSize) {
		return AdHelpers.computePopupOffset(arrowSide, itemRect, contentSize, arrowSize);
	}
}

/*
 * Shows a one-item balloon popup with an arrow pointing at an anchor view. The constructor
 * inflates the layout, wires click handling and schedules an automatic dismissal. showAt fills in
 * the item's title and icon, measures the content and picks a placement next to the anchor. It
 * applies that placement through applyContentMargins and positionArrow, then opens the popup
 * window. placement and location keep the last computed result, and setup errors are logged rather
 * than thrown, so a failed show leaves the popup closed.
 */
package app.tooltip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;

import logging.ErrorLogger;
import app.ads.util.ImportUtils;
import app.ads.util.AdHelpers;
import popup.ArrowPosition;
import popup.BasePopup;
import app.quickaction.QuickAction;
import ui.Tooltip;
import app.math.DoubleMath;

public final class TooltipBalloon extends BasePopup implements Tooltip, View.OnClickListener {
    public View contentRoot;
    public ViewGroup contentContainer;
    public View arrowView;
    /**
     * Placement chosen by the last showAt; its ordinal selects both the arrow layout and the
     * content margins.
     */
    public ArrowPosition placement;
    /**
     * Window position in pixels passed to showAtLocation.
     */
    public Point location;
    public ImageView iconView;
    public TextView titleView;
    /**
     * The only item shown; its sticky flag decides whether clicks and the timer close the balloon.
     */
    public final AlignPlaylistItem actionItem;

    public TooltipBalloon(Context context) {
        super(context, 0);
        // Bound to the looper of the thread that creates the balloon; it runs the timed dismissal.
        Handler handler = new Handler();
        // Dismisses the balloon automatically unless its item is sticky
        Runnable dismissTask = new Runnable() {
            @Override
            public final void run() {
                TooltipBalloon balloon = TooltipBalloon.this;
                try {
                    // A sticky item keeps the balloon open; otherwise it closes with actionTaken
                    // cleared.
                    if (!balloon.actionItem.sticky) {
                        balloon.actionTaken = false;
                        balloon.dismiss();
                    }
                } catch (Exception e1) {
                    ErrorLogger.log(e1);
                }
            }
        };
        actionItem = new AlignPlaylistItem(context);
        try {
            inflateLayout(context, R.layout.tooltip_baloon);
            // Any pending run of the task is removed before the 4000 ms timer is posted, so one
            // dismissal is scheduled; if inflation throws, no timer is posted.
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, 4000);
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    public final void showAt(View anchor, boolean offsetToContent) {
        Resources resources;
        Exception e1;
        try {
            resources = anchor.getResources();
        } catch (Exception e2) {
            e1 = e2;
            ErrorLogger.log(e1);
            return;
        }
        QuickAction item = this.actionItem;
        try {
            if (item != null) {
                titleView.setText(item.title);
                titleView.setEnabled(item.enabled);
                // A disabled item stays visible but drops to a third of full opacity.
                titleView.setAlpha(item.enabled ? 1.0F : 0.33F);
                iconView.setImageDrawable(item.icon);
                iconView.setAlpha(item.enabled ? 1.0F : 0.33F);
            }
            preShow();
            Point displaySize = new Point();
            Point contentSize = new Point();
            Point arrowSize = new Point();
            actionTaken = false;
            windowManager.getDefaultDisplay().getSize(displaySize);
            // The arrow is treated as a square whose side is the quick_action_arrow_size
            // dimension.
            int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.quick_action_arrow_size);
            arrowSize.set(dimensionPixelSize, dimensionPixelSize);
            View content = contentRoot.findViewById(R.id.content);
            // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so the content takes its natural size up
            // to the display size, and that size feeds the placement.
            content.measure(View.MeasureSpec.makeMeasureSpec(displaySize.x, Integer.MIN_VALUE),
                    View.MeasureSpec.makeMeasureSpec(displaySize.y, Integer.MIN_VALUE));
            contentSize.x = content.getMeasuredWidth();
            contentSize.y = content.getMeasuredHeight();
            int[] coordinates = new int[2];
            anchor.getLocationInWindow(coordinates);
            // A mirrored anchor reports its location from the opposite edge
            if (anchor.getScaleX() < 0.0F) {
                // For a 100 px wide anchor reported at x 400, the rect then starts at x 300.
                coordinates[0] -= anchor.getWidth();
            }
            int left;
            Rect rect = new Rect(left = coordinates[0], coordinates[1], anchor.getWidth() + left,
                    coordinates[1] + anchor.getHeight());
            // Makes the rect relative to the app's content view; an anchor at window y 300 under
            // content starting at y 72 ends up at y 228. Only the vertical position shifts.
            if (offsetToContent) {
                anchor.getRootView().findViewById(android.R.id.content).getLocationInWindow(coordinates);
                rect.offset(0, -coordinates[1]);
            }
            // The placement comes from the anchor rect, display size and anchorOrientation. The
            // location then comes from that placement with the content and arrow sizes, and both
            // are stored on the balloon.
            this.location = AdHelpers.computePopupOffset(
                    placement = AdHelpers.getPopupAnchor(rect, displaySize, anchorOrientation, 1), rect,
                    contentSize, arrowSize);
            // Both layout steps take the same placement, so the gap left in the content matches
            // the side where the arrow is drawn.
            applyContentMargins(placement);
            positionArrow(placement, arrowSize);
        } catch (Exception e2) {
            e1 = e2;
            ErrorLogger.log(e1);
            return;
        }
        PopupWindow popupWindow = this.popupWindow;
        try {
            // The animation follows the placement, and clipping keeps the window inside the
            // screen. Gravity 0 makes location an absolute window position.
            popupWindow.setAnimationStyle(ImportUtils.getAnimationStyle(placement));
            popupWindow.setClippingEnabled(true);
            Point location = this.location;
            popupWindow.showAtLocation(anchor, 0, location.x, location.y);
            return;
        } catch (Exception e2) {
            e1 = e2;
        }
        // Reached only when showing the window threw.
        ErrorLogger.log(e1);
    }

    /**
     * Builds the view tree; all four views share this click listener, and the root, sized
     * WRAP_CONTENT (-2) both ways, becomes both rootView and the popup's content.
     */
    public final void inflateLayout(Context context, int layoutId) {
        (contentRoot = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.tooltip_baloon, null))
                .setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        (contentContainer = (ViewGroup) contentRoot.findViewById(R.id.content)).setOnClickListener(this);
        (arrowView = contentRoot.findViewById(R.id.arrow_background)).setOnClickListener(this);
        View view = this.rootView = contentRoot;
        popupWindow.setContentView(view);
        (iconView = (ImageView) contentRoot.findViewById(R.id.iv_icon)).setOnClickListener(this);
        (titleView = (TextView) contentRoot.findViewById(R.id.tv_title)).setOnClickListener(this);
    }

    /**
     * Margins are cleared first because the same layout params are reused on every show. Ordinals
     * 0 to 2 put the arrow on the top edge rotated 270 degrees, 3 to 5 on the bottom at 90, 6 to 8
     * on the left at 180 and 9 to 11 on the right at 0; within each group the gravity runs start,
     * centre, end.
     */
    public final void positionArrow(ArrowPosition placement, Point arrowSize) {
        View arrowView = this.arrowView;
        int edgeMargin = ScreenMetrics.dpToPx(context, 0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) arrowView.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        double arrowHeight = arrowSize.y;
        // Offset along the edge, used only by the corner placements; the centred ones (1, 4, 7,
        // 10) rely on gravity alone.
        int offset = (int) DoubleMath.multiply(arrowHeight, arrowHeight, arrowHeight, arrowHeight, 0.5);
        switch (placement.ordinal()) {
            case 0:
                // 51 is Gravity.TOP | LEFT. The other values combine TOP 48, BOTTOM 80 or
                // CENTER_VERTICAL 16 with LEFT 3, RIGHT 5 or CENTER_HORIZONTAL 1; 85, for example,
                // is BOTTOM | RIGHT.
                layoutParams.gravity = 51;
                layoutParams.topMargin = edgeMargin;
                layoutParams.leftMargin = offset;
                arrowView.setRotation(270.0F);
                break;
            case 1:
                layoutParams.gravity = 49;
                layoutParams.topMargin = edgeMargin;
                arrowView.setRotation(270.0F);
                break;
            case 2:
                layoutParams.gravity = 53;
                layoutParams.topMargin = edgeMargin;
                layoutParams.rightMargin = offset;
                arrowView.setRotation(270.0F);
                break;
            case 3:
                layoutParams.gravity = 83;
                layoutParams.bottomMargin = edgeMargin;
                layoutParams.leftMargin = offset;
                arrowView.setRotation(90.0F);
                break;
            case 4:
                layoutParams.gravity = 81;
                layoutParams.bottomMargin = edgeMargin;
                arrowView.setRotation(90.0F);
                break;
            case 5:
                layoutParams.gravity = 85;
                layoutParams.bottomMargin = edgeMargin;
                layoutParams.rightMargin = offset;
                arrowView.setRotation(90.0F);
                break;
            case 6:
                layoutParams.gravity = 51;
                layoutParams.topMargin = offset;
                layoutParams.leftMargin = edgeMargin;
                arrowView.setRotation(180.0F);
                break;
            case 7:
                layoutParams.gravity = 19;
                layoutParams.leftMargin = edgeMargin;
                arrowView.setRotation(180.0F);
                break;
            case 8:
                layoutParams.gravity = 83;
                layoutParams.bottomMargin = offset;
                layoutParams.leftMargin = edgeMargin;
                arrowView.setRotation(180.0F);
                break;
            case 9:
                layoutParams.gravity = 53;
                layoutParams.topMargin = offset;
                layoutParams.rightMargin = edgeMargin;
                arrowView.setRotation(0.0F);
                break;
            case 10:
                layoutParams.gravity = 21;
                layoutParams.rightMargin = edgeMargin;
                arrowView.setRotation(0.0F);
                break;
            case 11:
                layoutParams.gravity = 85;
                layoutParams.bottomMargin = offset;
                layoutParams.rightMargin = edgeMargin;
                arrowView.setRotation(0.0F);
                break;
            default:
                break;
        }
        // Reassigning the params makes the view apply the new gravity and margins.
        arrowView.setLayoutParams(layoutParams);
    }

    @Override
    public final void onClick(View view) {
        try {
            if (view.getId() == R.id.content || view.getId() == R.id.iv_icon || view.getId() == R.id.tv_title
                    || view.getId() == R.id.arrow_background) {
                try {
                    if (!actionItem.sticky) {
                        actionTaken = false;
                        dismiss();
                    }
                } catch (Exception e1) {
                    ErrorLogger.log(e1);
                }
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    /**
     * Reserves one arrow size of margin on the side where the arrow sits, so ordinals 3 to 5 leave
     * it below the content. The three other sides are cleared of any earlier placement.
     */
    public final void applyContentMargins(ArrowPosition placement) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
        layoutParams.rightMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.bottomMargin = 0;
        layoutParams.topMargin = 0;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.quick_action_arrow_size);
        switch (placement.ordinal()) {
            case 0:
            case 1:
            case 2:
                layoutParams.topMargin = dimensionPixelSize;
                break;
            case 3:
            case 4:
            case 5:
                layoutParams.bottomMargin = dimensionPixelSize;
                break;
            case 6:
            case 7:
            case 8:
                layoutParams.leftMargin = dimensionPixelSize;
                break;
            case 9:
            case 10:
            case 11:
                layoutParams.rightMargin = dimensionPixelSize;
                break;
            default:
                break;
        }
    }

    @Override
    public final AbsListView getListView() {
        // The balloon holds no list, so this BasePopup hook is unsupported.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void show(View view, boolean offsetToContent) {
        // Tooltip entry point; it behaves exactly like showAt.
        showAt(view, offsetToContent);
    }
}

/*
 * Adds width-dependent behavior on top of PlayerWidget. Before each draw it reads the widget's
 * minimum width from the host options and passes it to the subclass's applyWidgetWidth. It hides
 * the shuffle and repeat buttons for widgets whose entry in widgetModes is Narrow, and a change of
 * widget options redraws just that widget.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import logging.ErrorLogger;

import com.syterel.compactcassette.R;

/**
 * Base class for resizeable player controller widgets.
 *
 *
 */
public abstract class SizedWidgetProvider
extends PlayerWidget {

    /**
     * Mode per widget id, shared by every sized provider because it is static; an id with no entry
     * is treated as Normal.
     */
    public final static SparseArray<WidgetSize> widgetModes = new SparseArray<>();

    public abstract void applyWidgetWidth(int appWidgetId,
            int minWidth);

    @Override
    public void setButtonBackgrounds(Context context,
                                     RemoteViews views,
                                     int appWidgetId) {

        super.setButtonBackgrounds(context, views, appWidgetId);

        try {

            // A missing id defaults to Normal, so both toggles stay visible until a Narrow mode is
            // stored for it.
            WidgetSize widgetSize = widgetModes.get(appWidgetId, WidgetSize.Normal);

            boolean shuffleVisible = !(widgetSize == WidgetSize.Narrow);

            views.setViewVisibility(R.id.wgt_shuffle, shuffleVisible ? View.VISIBLE : View.GONE);
            // Repeat follows the same flag as shuffle; GONE rather than INVISIBLE lets the hidden
            // buttons give up their space.
            views.setViewVisibility(R.id.wgt_repeat, shuffleVisible ? View.VISIBLE : View.GONE);

        } catch (Exception ex) {

            ErrorLogger.log(ex);
        }

    }

    @Override
    public final void updateWidget(Context context,
                                   AppWidgetManager appWidgetManager,
                                   int appWidgetId) {

        try {

            final Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);

            int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            // Applied before super.updateWidget, so any mode stored for this id is in place when
            // setButtonBackgrounds reads widgetModes during that call.
            applyWidgetWidth(appWidgetId, minWidth);

            super.updateWidget(context, appWidgetManager, appWidgetId);

        } catch (Exception ex) {

            ErrorLogger.log(ex);
        }

    }

    @Override
    public final void onAppWidgetOptionsChanged(final Context context,
            final AppWidgetManager appWidgetManager,
            final int appWidgetId,
            final Bundle newOptions) {

        try {

            // Going through onUpdate with a one-element array also runs receiver registration for
            // this id before it is redrawn.
            onUpdate(context, appWidgetManager, new int[] { appWidgetId });

        } catch (Exception ex) {

            ErrorLogger.log(ex);
        }

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

    }

}

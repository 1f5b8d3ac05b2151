/*
 * Home-screen widget provider that sorts each widget instance into a size mode by its width and
 * shows or hides the shuffle and repeat backgrounds according to that mode. applyWidgetWidth
 * stores the mode per widget id in widgetModes, and setButtonBackgrounds reads it back after the
 * base class has set the common backgrounds.
 */
package com.syterel.compactcassetteplayer.Widgets;

import logging.ErrorLogger;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.syterel.compactcassette.R;

import widget.SizedWidgetProvider;
import widget.WidgetSize;

public class Widget41 extends SizedWidgetProvider {

    @Override
    public final int getCoverShadowResource(boolean hasCover) {
        return hasCover
        ? R.drawable.widget_shadow_small_cover
        : R.drawable.widget_shadow_small;
    }

    @Override
    public final void setButtonBackgrounds(Context context, RemoteViews view, int appWidgetId) {
        super.setButtonBackgrounds(context, view, appWidgetId);
        try {
            // A widget id with no stored mode is treated as Normal.
            WidgetSize m = widgetModes.get(appWidgetId, WidgetSize.Normal);
            // The extra backgrounds show for any mode whose ordinal is above zero and are GONE
            // otherwise.
            boolean showExtra = m.ordinal() > 0;
            view.setViewVisibility(R.id.wgt_shuffle_bg, showExtra ? View.VISIBLE : View.GONE);
            view.setViewVisibility(R.id.wgt_repeat_bg, showExtra ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void applyWidgetWidth(int appWidgetId, int width) {
        // Turns the width into a cell count, with 30 added before the integer division. Example:
        // 250 gives 280/70 = 4 (Normal), 249 gives 3 (Narrow) and 320 gives 5 (Wide).
        int capacity = (width + 30) / 70;

        WidgetSize w;

        if (capacity < 4)
            w = WidgetSize.Narrow;
        else if (capacity == 4)
            w = WidgetSize.Normal;
        else
            w = WidgetSize.Wide;
        widgetModes.put(appWidgetId, w);
    }

    @Override
    public final Class<?> getReceiverClass() {
        return Widget41.class;
    }
}

/*
 * Larger home-screen widget provider that picks its layout and empty-cover drawable from the theme
 * index reported for AppState's current theme. It uses the large shadow drawables and sorts each
 * widget instance into Narrow, Normal or Wide with a five-cell threshold, storing the result per
 * widget id in widgetModes.
 */
package com.syterel.compactcassetteplayer.Widgets;

import com.syterel.compactcassette.R;

import enums.OriginType;

import widget.SizedWidgetProvider;
import widget.WidgetSize;

import app.prefs2.AppState;

public class Widget52 extends SizedWidgetProvider {

    @Override
    public final int getCoverShadowResource(boolean hasCover) {
        // The shadow variant depends on whether a cover image is present.
        return hasCover
        ? R.drawable.widget_shadow_large_cover
        : R.drawable.widget_shadow_large;
    }

    @Override
    public final void chooseEmptyCover() {
        // Theme index 1 has its own empty cover, indices 2, 3 and 4 share one, and index 0 or any
        // other value falls back to the default drawable.
        switch (OriginType.toIndex(AppState.getTheme())) {
            case 1:
                emptyCoverResource = R.drawable.xg_cover_empty_large;
                break;
            case 2:
            case 3:
            case 4:
                emptyCoverResource = R.drawable.xd_cover_empty_large;
                break;
            default:
                emptyCoverResource = R.drawable.xb_cover_empty_large;
        }
    }

    @Override
    public final void chooseLayout() {
        // Unlike the empty cover, each of indices 1 to 4 has its own layout; every other index
        // uses the default layout.
        switch (OriginType.toIndex(AppState.getTheme())) {
            case 1:
                layoutId = R.layout.xg_widget_52;
                break;
            case 2:
                layoutId = R.layout.xd_widget_52;
                break;
            case 3:
                layoutId = R.layout.xc_widget_52;
                break;
            case 4:
                layoutId = R.layout.xu_widget_52;
                break;
            default:
                layoutId = R.layout.xb_widget_52;
        }
    }

    @Override
    public final void applyWidgetWidth(int appWidgetId, int width) {
        // Same cell rule as the smaller widget, but with a threshold of 5. Example: width 320
        // gives 350/70 = 5, which is Normal; 390 gives 6, which is Wide.
        int capacity = (width + 30) / 70;

        WidgetSize w;

        if (capacity < 5)
            w = WidgetSize.Narrow;
        else if (capacity == 5)
            w = WidgetSize.Normal;
        else
            w = WidgetSize.Wide;
        // The mode is stored per widget id, so instances of different sizes keep separate modes.
        widgetModes.put(appWidgetId, w);
    }

    @Override
    public final Class<?> getReceiverClass() {
        return Widget52.class;
    }
}

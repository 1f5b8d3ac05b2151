package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Column count of the tile grids.
 */
public final class GridColumns {
    /** As many columns as 120 dp tiles fit across the screen, at least one. */
    public static int count(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Width in dp over 120, truncated: 1080 px at density 3 is 360 dp, giving 3 columns.
        return Math.max(1, (int) (metrics.widthPixels / metrics.density / 120));
    }
}

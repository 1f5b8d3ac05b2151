package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;

import com.syterel.compactcassette.R;

/**
 * Screen metrics of the app.
 */
public final class ScreenMetrics {
    /** Density-independent pixels to pixels, rounded. */
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative dp: 10 dp at
        // density 2.625 is 26.25 + 0.5, so 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Layout of the library list pages. */
    public static int libraryListLayout() {
        return R.layout.fragment_library_list;
    }

    /** Configuration orientation of the activity: 1 portrait, 2 landscape. */
    public static int orientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /** Orientation of the display: 2 when it is wider than high, else 1. */
    public static int displayOrientation(Display display) {
        Point size = new Point();
        // The real size includes the system bars, so the result does not change when they show or
        // hide.
        display.getRealSize(size);
        // A square display counts as portrait (1).
        return size.x > size.y ? 2 : 1;
    }

    /** Aspect ratio of the display, long side over short side. */
    public static double aspectRatio(Display display) {
        Point size = new Point();
        display.getRealSize(size);
        // Same in either orientation: 1080x2340 gives 2340 / 1080, about 2.17; a square display
        // gives 1.0.
        return (double) Math.max(size.x, size.y) / Math.min(size.x, size.y);
    }
}

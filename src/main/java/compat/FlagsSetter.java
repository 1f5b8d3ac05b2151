package compat;

import android.view.WindowManager;

/**
 * HideNotchArea on (API 28 and up): the window also fills the display cutout at the short edges.
 */
public final class FlagsSetter {
    public static void apply(WindowManager.LayoutParams attributes) {
        // The field exists from API 28, so callers check the version before calling.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}

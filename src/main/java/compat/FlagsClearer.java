package compat;

import android.view.WindowManager;

/**
 * HideNotchArea off (API 28 and up): the system decides how the window meets the display cutout.
 */
public final class FlagsClearer {
    public static void apply(WindowManager.LayoutParams attributes) {
        // The field exists from API 28, so callers check the version before calling.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
    }
}

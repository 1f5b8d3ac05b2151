/*
 * Applies the status-bar and notch preferences to an activity's window and can optionally request
 * a new layout.
 */
package app.ui4;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.settings2.SettingsPrefs;

import compat.FlagsClearer;
import compat.FlagsSetter;

public final class WindowFlags {
    public static void applyWindowFlags(Activity activity, boolean relayout) {
        if (activity != null) {
            Window window = activity.getWindow();
            // FULLSCREEN and FORCE_NOT_FULLSCREEN are always set as an opposite pair, so only one
            // of them is active at a time.
            if (SettingsPrefs.isHideStatusBar()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // On API 28 and up the cutout attributes are changed through FlagsSetter or
            // FlagsClearer. They take effect only once setAttributes hands the modified params
            // back to the window.
            if (Build.VERSION.SDK_INT >= 28) {
                boolean hideNotch = SettingsPrefs.isHideNotchArea();
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (hideNotch) {
                    FlagsSetter.apply(attributes);
                } else {
                    FlagsClearer.apply(attributes);
                }
                window.setAttributes(attributes);
            }

            View decorView = activity.getWindow().getDecorView();
            // Requests a relayout only when the caller asks for it, letting already-laid-out views
            // pick up the new flags.
            if (relayout && decorView != null) {
                decorView.requestLayout();
            }
        }

    }
}

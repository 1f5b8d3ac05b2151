/*
 * Controls fullscreen and immersive system UI according to the hide-navigation-bar,
 * hide-notch-area (API 28 and up) and hide-status-bar settings. On create it applies window flags
 * and, when immersive mode applies, installs a UiVisibilityListener that restores the flags
 * whenever the bars reappear. applyUiFlags recomputes the decor view's visibility flags on each
 * resume and whenever invalidate is called. Focus changes may clear the force-not-fullscreen
 * window flag.
 */
package app.ui2;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import logging.ErrorLogger;

import app.settings2.SettingsPrefs;
import app.ui4.WindowFlags;

import artwork.model.ArtistRequest;

public abstract class FullscreenActivity extends ThemedActivity implements ArtistRequest {
    /**
     * Both fields only gate the pre-Nougat branch of onWindowFocusChanged.
     */
    public long lastUiChangeTime = 0;
    public boolean flagsPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            WindowFlags.applyWindowFlags(this, false);

            // The listener is installed only under the same condition that applyUiFlags uses for
            // its immersive branch.
            if (SettingsPrefs.isHideNavigationBar() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && SettingsPrefs.isHideNotchArea())) {
                final View decorView = getWindow().getDecorView();
                decorView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(decorView));
            } 
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyUiFlags();
    }

    public final void applyUiFlags() {
        try {
            final boolean applyImmersiveFlags = SettingsPrefs.isHideNavigationBar() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && SettingsPrefs.isHideNotchArea());
            if (applyImmersiveFlags) {
                final boolean hideNavigationBar = SettingsPrefs.isHideNavigationBar();

                // With only the notch setting on, content is laid out behind the status bar.
                // Hiding the navigation bar replaces these flags entirely with sticky immersive
                // flags.
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                if (hideNavigationBar) {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }

                getWindow().getDecorView().setSystemUiVisibility(flags);
            } else {
                // This branch resets visibility to plain flags, which clears any immersive flags
                // left over after a setting is turned off.
                final View decorView = getWindow().getDecorView();
                final Resources.Theme theme = getTheme();

                int flags;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    flags = 0;
                } else {
                    TypedArray ta = theme.obtainStyledAttributes(new int[]{
                            android.R.attr.windowLightStatusBar
                    });
                    // On API 23 and up, the light status bar flag is kept when the theme's
                    // windowLightStatusBar is true; below that version the flags are 0.
                    flags = (ta.getBoolean(0, false)) ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                    ta.recycle();
                }

                decorView.setSystemUiVisibility(flags);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        try {
            // Hiding the navigation bar triggers this branch even without focus; hiding the status
            // bar needs focus.
            if ((hasFocus && SettingsPrefs.isHideStatusBar()) || SettingsPrefs.isHideNavigationBar()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                } else if (flagsPending && System.currentTimeMillis() - lastUiChangeTime > 1000) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    flagsPending = false;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void invalidate() {
        applyUiFlags();
    }
}

/*
 * Listener that FullscreenActivity installs on the decor view. It reapplies the immersive flags
 * that applyUiFlags sets when the system reports that fullscreen is no longer in effect.
 */
package app.ui2;

import android.view.View;

import logging.ErrorLogger;

import app.settings2.SettingsPrefs;

public final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    /**
     * The decor view whose visibility flags are rewritten.
     */
    public final View view;

    public UiVisibilityListener(View v) {
        this.view = v;
    }

    // Restores the immersive flags once the system bars become visible again
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // For example, a visibility of 0, meaning the bars are shown, passes this check; a value
        // with the SYSTEM_UI_FLAG_FULLSCREEN bit set does nothing.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            try {
                final boolean hideNavigationBar = SettingsPrefs.isHideNavigationBar();

                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                if (hideNavigationBar) {
                    // Matches applyUiFlags, so the restored state equals what resume applies for
                    // the same settings.
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }

                view.setSystemUiVisibility(flags);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}

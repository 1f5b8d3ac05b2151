/*
 * Adds theme resource loading and layout inflation to creation, with the layout supplied by
 * subclasses. On destroy it releases the shared cover bitmap and clears the static cover
 * drawables.
 */
package app.ui2;

import android.os.Bundle;

import logging.ErrorLogger;

import app.theme.ThemeColors;
import app.theme.ThemeDrawables;

import theme.ThemeUtils;

public abstract class ContentActivity extends FullscreenActivity {
    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the ThemedActivity base has already applied the provider's
        // theme before drawables, colors and the layout are read from it.
        super.onCreate(savedInstanceState);
        try {
            ThemeDrawables.loadDrawables(this.getTheme());
            ThemeColors.loadColors(this.getTheme());
            setContentView(getLayoutResId());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The cover fields are static and shared, so destroying any one activity clears them
            // for all.
            ThemeUtils.release(ThemeDrawables.coverBitmap);
            ThemeDrawables.coverSongDrawable = null;
            ThemeDrawables.coverAlbumDrawable = null;
            ThemeDrawables.coverArtistDrawable = null;
            ThemeDrawables.coverFolderDrawable = null;
            ThemeDrawables.coverGenreDrawable = null;
            ThemeDrawables.coverEmptyLargeDrawable = null;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // super.onDestroy runs after cleanup, so the base removes this activity from the screen
        // list last.
        super.onDestroy();
    }
}

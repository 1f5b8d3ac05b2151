/*
 * Static slots that loadDrawables fills from a theme's attributes, so readers need not resolve
 * them again; ActivityBase.onCreate reloads them, so they follow the theme of the latest library
 * screen created. coverBitmap is set apart through setCoverBitmap, and no theme load touches it.
 */
package app.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.syterel.compactcassette.R;

import theme.ThemeUtils;

/**
 * Cover placeholders of the current skin theme, shared by the library and playlist cells, and the
 * cover bitmap shown on the player.
 */
public final class ThemeDrawables {
    public static Drawable coverSongDrawable;
    public static Drawable coverAlbumDrawable;
    public static Drawable coverArtistDrawable;
    public static Drawable coverFolderDrawable;
    public static Drawable coverGenreDrawable;
    public static Drawable coverEmptyLargeDrawable;
    public static Bitmap coverBitmap;

    /**
     * Each of the six fields is overwritten on every call; until the first call all of them are
     * null.
     */
    public static void loadDrawables(Resources.Theme theme) {
        coverSongDrawable = ThemeUtils.resolveDrawable(R.attr.attrCoverSong, theme);
        coverAlbumDrawable = ThemeUtils.resolveDrawable(R.attr.attrCoverAlbum, theme);
        coverArtistDrawable = ThemeUtils.resolveDrawable(R.attr.attrCoverArtist, theme);
        coverFolderDrawable = ThemeUtils.resolveDrawable(R.attr.attrCoverFolder, theme);
        coverGenreDrawable = ThemeUtils.resolveDrawable(R.attr.attrCoverGenre, theme);
        coverEmptyLargeDrawable = ThemeUtils.resolveDrawable(R.attr.attrCoverEmptyLarge, theme);
    }

    /**
     * Replaces the shared bitmap; passing null clears it.
     */
    public static void setCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
    }
}

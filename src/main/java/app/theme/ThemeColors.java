package app.theme;

import android.content.res.Resources;

import com.syterel.compactcassette.R;

import theme.ThemeUtils;

/**
 * Colours of the current skin theme, read once per activity so list cells do not resolve them
 * for every row.
 */
public final class ThemeColors {
    /**
     * Zero until loadColors runs; each call overwrites all four for the whole process, so the
     * theme loaded last wins.
     */
    public static int textColorPrimary;
    public static int textColorSecondary;
    public static int colorForeground;
    public static int colorSelectedTrack;

    public static void loadColors(Resources.Theme theme) {
        textColorPrimary = ThemeUtils.resolveColor(android.R.attr.textColorPrimary, theme);
        textColorSecondary = ThemeUtils.resolveColor(android.R.attr.textColorSecondary, theme);
        colorForeground = ThemeUtils.resolveColor(R.attr.attrColorForeground, theme);
        colorSelectedTrack = ThemeUtils.resolveColor(R.attr.attrColorSelectedTrack, theme);
    }
}

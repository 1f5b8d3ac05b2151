/*
 * Holds a theme's id and color id; every instance points entriesResId at the same
 * pref_theme_entries array.
 */
package app.theme3;

import com.syterel.compactcassette.R;

public final class ThemeItem {
    public final int themeId;
    public final int colorId;
    public final int entriesResId;

    public ThemeItem(int themeId, int colorId) {
        this.themeId = themeId;
        this.colorId = colorId;
        this.entriesResId = R.array.pref_theme_entries;
    }
}

/*
 * Applies a theme picked in the theme dialog. The chosen index selects an entry of
 * OriginType.getValues(5), and that entry's style is saved. The held listener, cast to
 * ShareDialog, is then told to stop its other items.
 */
package app.catalog;

import app.dialog2.ShareDialog;
import logging.ErrorLogger;
import app.selection.SelectionListener;
import app.settings2.SettingsPrefs;
import app.prefs2.AppState;
import app.theme3.ThemeDialogFragment;
import app.theme3.ThemeItem;
import enums.OriginType;

/* Applies the theme chosen in the theme dialog and notifies the selection listener. */

public final class ThemeChoiceListener implements ThemeDialogFragment.OnThemeSelectedListener {
    public final ThemeSelector selector;
    public final SelectionListener listener;

    @Override
    public final void onThemeSelected(ThemeItem item) {
        int themeId = item.themeId;
        if (themeId >= 0) {
            try {
                // An index past the end of the array returns without saving anything, just as a
                // negative index does through the check above.
                if (themeId >= OriginType.getValues(5).length) return;
                SettingsPrefs.setImpressionTheme
                        (AppState.getThemeStyle(OriginType.getValues(5)[themeId]));
                SelectionListener n = this.listener;
                // A listener that is not a ShareDialog throws ClassCastException, which the catch
                // logs after the theme has already been saved.
                if (null == n) return;
                ((ShareDialog) n).stopOtherItems();

            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

    public ThemeChoiceListener(ThemeSelector selector, SelectionListener listener) {
        this.selector = selector;
        this.listener = listener;
    }
}

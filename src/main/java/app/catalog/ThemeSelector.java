/*
 * Supplies theme style resources from the stored theme number and shows the theme picker dialog.
 * setupFragment builds the dialog with three things: the theme list, the dialog style of whatever
 * ThemeProvider SortHelper returns, and a ThemeChoiceListener bound to this selector and the
 * caller's listener.
 */
package app.catalog;

import androidx.fragment.app.FragmentManager;

import app.core.SortHelper;
import app.core.ThemeProvider;
import app.selection.SelectionListener;
import app.prefs2.AppState;
import app.theme3.ThemeDialogFragment;
import app.theme3.ThemeItem;
import app.vumeter.VuFactory;
import com.syterel.compactcassette.R;

import java.util.ArrayList;

/*
 * Provides the theme resources of the app and shows the dialog in which the user chooses a theme.
 */


public final class ThemeSelector implements ThemeProvider {

    @Override
    public final void setupFragment(FragmentManager manager, SelectionListener listener) {
        ArrayList<ThemeItem> items = VuFactory.buildThemeList();

        ThemeDialogFragment dialog = new ThemeDialogFragment();
        // The registered ThemeProvider, which need not be this instance, sets the dialog style;
        // when none is registered, the dialog keeps its own style.
        ThemeProvider themeProvider = SortHelper.getComponent(ThemeProvider.class);
        if (themeProvider != null)
            dialog.setDisplayStyle(themeProvider.getDialogThemeResId());
        dialog.themes = items;
        dialog.listener = new ThemeChoiceListener(this, listener);
        // The dialog is shown under a tag equal to its class's simple name in the given fragment
        // manager.
        dialog.show(manager,
                ThemeDialogFragment.class.getSimpleName());

    }


    @Override
    public final void dispose() {

    }

    @Override
    public final int getThemeResId() {
        return AppState.getThemeStyle(AppState.getTheme());
    }

    @Override
    public final int getWideDialogThemeResId() {
        return AppState.getWideDialogThemeStyle();
    }

    @Override
    public final int getDialogThemeResId() {
        // Theme 3 maps to DarkOrangeDialogTheme; 0 and any number outside 1 to 5, such as 7, fall
        // through to BeigeBlueDialogTheme.
        switch (AppState.getTheme()) {
            case 1:
                return R.style.BeigeBlueDialogTheme;
            case 2:
                return R.style.GrayScarletDialogTheme;
            case 3:
                return R.style.DarkOrangeDialogTheme;
            case 4:
                return R.style.CarbonNeonDialogTheme;
            case 5:
                return R.style.CarbonUVDialogTheme;
            case 0:
            default:
                return R.style.BeigeBlueDialogTheme;
        }
    }

}

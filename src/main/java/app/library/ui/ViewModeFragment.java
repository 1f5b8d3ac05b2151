/*
 * Gives a library list fragment a list or tile layout plus its menu button, back button and
 * view-mode popup. The tile mode is kept under the subclass's preference key. onViewCreated saves
 * the default if nothing is stored and sets the grid's column count from it, while setTileMode
 * changes, saves and reapplies it. ViewModeMenu builds the four-action popup that
 * MenuButtonClickListener opens and ViewMenuItemListener handles.
 */
package app.library.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.internal.ads.GridColumns;
import com.syterel.compactcassette.R;
import com.syterel.views.Views.CustomImageButton;

import logging.ErrorLogger;
import app.quickaction.BaseQuickActionPopup;
import app.quickaction.QuickAction;
import app.quickaction.QuickActionPopupDelegate;
import app.settings2.SettingsPrefs;
import theme.ThemeUtils;

public abstract class ViewModeFragment extends SearchListFragment {
    
    /**
     * Once setTileMode has run, getTileMode returns the field; before that it reads the preference
     * on each call.
     */
    public boolean tileModeSet = false;
    public int tileMode;

    public ViewModeMenu popupMenu;
    public Button menuButton;

    public abstract String getPreferenceKey();
    public abstract void flipSelectionMode();

    /**
     * Subclasses may override; 2 means tile mode, whose column count comes from GridColumns.count.
     */
    public int getDefaultTileMode() {
        return 2;
    }

    public final int getTileMode() {
        if (!tileModeSet) {
            tileMode = SettingsPrefs.getTileMode(getPreferenceKey(), 
                    getDefaultTileMode());
        }
        return tileMode;
    }

    public final void setTileMode(int value) {
        try {
            tileMode = value;
            tileModeSet = true;
            SettingsPrefs.setTileMode(getPreferenceKey(), tileMode);

            // getView is null after the view is destroyed, and an R.id.list that is not a GridView
            // fails the assignment; both are logged.
            GridView listView1 = getView().findViewById(R.id.list);
            if (listView1 != null) {
                try {
                    if (value == 1) {
                        listView1.setNumColumns(1);
                    } else {
                        // Every mode other than 1 uses the column count from GridColumns.count.
                        listView1.setNumColumns(GridColumns.count(getActivity()));
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                // Setting the same adapter again makes the grid rebuild its rows with the new
                // column count.
                listView1.setAdapter((ArrayAdapter) listView1.getAdapter());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onViewCreated(View view) {

        try {
            // initialize
            String prefKey = getPreferenceKey();
            int defTileMode = getDefaultTileMode();
            // -1 marks an unset preference under prefKey + "TileMode", so the default is saved
            // only the first time.
            if (SettingsPrefs.prefs.getInt(prefKey + "TileMode", -1) == -1) {
                SettingsPrefs.setTileMode(prefKey, defTileMode);
            }

            // call super
            super.onViewCreated(view);

            // get context
            Context context = view.getContext();

            // initialize menu
            popupMenu = new ViewModeMenu(context);
            // If btn_menu or btn_back is missing, the call on it throws and the grid setup below
            // is skipped.
            menuButton = view.findViewById(R.id.btn_menu);
            // The casts require each concrete subclass to extend SelectableListFragment, which
            // both listeners expect.
            menuButton.setOnClickListener(
                    new MenuButtonClickListener((SelectableListFragment) this));

            // initialize back button
            CustomImageButton button = view.findViewById(R.id.btn_back);
            button.setOnClickListener(
                    new BackButtonClickListener((SelectableListFragment) this));

            // initialize grid columns
            GridView listView1 = view.findViewById(R.id.list);
            if (listView1 != null) {
                int tileMode = getTileMode();
                try {
                    if (tileMode == 1) {
                        listView1.setNumColumns(1);
                    } else {
                        listView1.setNumColumns(GridColumns.count(getActivity()));
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Builds a popup with actions 1 list view, 2 tile view, 3 selection and 4 refresh, each with a
     * theme icon, and routes choices to ViewMenuItemListener.
     */
    public final class ViewModeMenu extends QuickActionPopupDelegate {

        final ViewModeFragment owner;

        public ViewModeMenu(Context context) {

            owner = ViewModeFragment.this;

            // Strings come from the fragment's resources and icons from the context's theme, so
            // the fragment must be attached when the menu is built.
            final Resources resources = getResources();
            final Resources.Theme theme = context.getTheme();

            BaseQuickActionPopup popup = new BaseQuickActionPopup(context, 1);
            popup.addAction(new QuickAction(1,
                    resources.getString(R.string.action_list_view),
                    ThemeUtils.resolveDrawable(R.attr.attrIconListView, theme)));
            popup.addAction(new QuickAction(2,
                    resources.getString(R.string.action_tile_view),
                    ThemeUtils.resolveDrawable(R.attr.attrIconTileView, theme)));
            popup.addAction(new QuickAction(3,
                    resources.getString(R.string.action_selection),
                    ThemeUtils.resolveDrawable(R.attr.attrIconSelection, theme)));
            popup.addAction(new QuickAction(4,
                    resources.getString(R.string.action_refresh),
                    ThemeUtils.resolveDrawable(R.attr.attrIconRefresh, theme)));

            popup.actionListener = new ViewMenuItemListener(this);

            // add on dismiss listener
            MenuDismissListener listener = new MenuDismissListener();
            // The window reports dismissals to the popup, whose dismiss listener is the
            // MenuDismissListener.
            popup.popupWindow.setOnDismissListener(popup);
            popup.dismissListener = listener;

            // set instance
            delegate = popup;
        }
    }
}

/*
 * Adds a quick-action menu with save, select, sort and remove-all actions to a track list that
 * shows the playlist. bindViews builds the ActionMenu once the base views exist. Each tap on the
 * menu button first enables or disables the actions by the adapter's row count, then shows the
 * popup. A chosen action goes through ActionMenu.onItemSelected to a dialog. Save proposes the
 * next free "PlaylistN" name and hands the entered text to savePlaylistNamed, which subclasses may
 * override. Remove-all and sort hand off to RemoveAllConfirm and SortingTypeListener.
 */
package app.playlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.Toast;

import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;

import app.core.PlaylistManager;
import app.dialog2.EditBoxDialogFragment;
import app.dialog2.EnumChoiceDialog;
import app.dialog2.MessageBoxDialog;
import app.playlist.db.PlaylistDatabase;
import app.quickaction.BaseQuickActionPopup;
import app.quickaction.QuickAction;
import app.quickaction.QuickActionPopup;
import app.quickaction.QuickActionPopupDelegate;
import app.settings2.SettingsPrefs;
import logging.ErrorLogger;
import popup.BasePopup;
import msgbox.MessageButtons;
import tracks.TrackList;
import theme.ThemeUtils;

/**
 * Displays playlist
 */
public abstract class PlaylistFragment extends TrackListFragment {

    // region Constants
    public static final int DEFAULT_VALUE = 0;
    // endregion

    // region Fields
    public ActionMenu actionMenu;
    // endregion

    // region Lifecycle
    @Override
    public void bindViews() {
        try {
            super.bindViews();

            // The menu is built only after super.bindViews, and onClick and updateMenuItems both
            // use it, so bindViews must run before the menu button can be handled.
            actionMenu = new ActionMenu(requireContext());

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    // endregion

    // region Public
    @Override
    public void onClick(View v) {
        try {
            // The enabled flags are recomputed on every open, so they match the row count at the
            // time of the tap rather than when the menu was built.
            if(v.getId() == R.id.btn_menu) {
                updateMenuItems();
                actionMenu.showPopup(menuButton, SettingsPrefs.isHideStatusBar());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Sits outside the try, so the base handling runs for every click, the menu button
        // included, even when the menu code failed and was logged.
        super.onClick(v);
    }
    // endregion

    // region Helpers

    public abstract void toggleSelection();

    public final void savePlaylist(TrackList tracks, String name) {
        try {
            // A null, empty or whitespace-only name saves nothing and refreshes nothing, with no
            // message to the user.
            if(name != null && !name.trim().isEmpty()) {
                PlaylistDatabase database = new PlaylistDatabase(requireContext());

                // The id returned by the database becomes the current user playlist twice: in the
                // SettingsPrefs fields, with the loaded flag set, and in the "UserPlaylistId"
                // preference.
                int id = database.saveUserPlaylist(tracks, name);
                SettingsPrefs.userPlaylistId = id;
                SettingsPrefs.userPlaylistIdLoaded = true;

                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putInt("UserPlaylistId", id);
                editor.apply();

                refresh(false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void updateMenuItems() {
        try {
            Adapter adapter = listView.getAdapter();

            // A list with no adapter counts as zero rows, which disables all four actions below.
            int count = adapter != null ? adapter.getCount() : 0;

            // The numbers passed match the action ids given in ActionMenu (1 save, 2 remove all, 3
            // sort, 4 selection). Every action needs at least one row, and the null checks skip
            // any id the menu does not hold.
            QuickAction remove = actionMenu.getAction(2);
            if(remove != null) remove.enabled = count != 0;

            QuickAction save = actionMenu.getAction(1);
            if(save != null) save.enabled = count != 0;

            QuickAction sort = actionMenu.getAction(3);
            if(sort != null) sort.enabled = count != 0;

            QuickAction select = actionMenu.getAction(4);
            if(select != null) select.enabled = count != 0;

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Has no try/catch of its own, so a database or dialog error goes to the caller's handler,
     * such as the one in ActionMenu.onItemSelected.
     */
    public final void showSavePlaylistDialog() {
        PlaylistDatabase db = new PlaylistDatabase(requireContext());
        SQLiteDatabase sdb = db.getReadableDatabase();

        // SQLite LIKE matches the "Playlist" prefix case-insensitively for ASCII, so every
        // returned name has at least the 8 prefix characters and substring(8) stays in range.
        Cursor cursor = sdb.query("user_playlists", null, "_name LIKE ?",
                new String[]{"Playlist%"}, null, null, null);

        int number = 0;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int nameColumn = cursor.getColumnIndex("_name");

                do {
                    String name = cursor.getString(nameColumn);
                    // Takes the text after the 8-character prefix. Example: the names "Playlist3",
                    // "Playlist10", "PlaylistX" and "Playlist" yield 3, 10, 0 and 0 (the last two
                    // fail to parse), so number ends at 10.
                    String value = name.substring(8, name.length());

                    int n;
                    try {
                        n = Integer.parseInt(value);
                    } catch (NumberFormatException nfe) {
                        n = 0;
                    }

                    number = Math.max(number, n);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        // The cursor is closed before the database, and both are closed before the dialog opens.
        sdb.close();

        // With the example above this gives "Playlist11"; when no name matched, number stays 0 and
        // the default is "Playlist1".
        String defaultName = "Playlist" + String.valueOf(number + 1);

        EditBoxDialogFragment fragment = EditBoxDialogFragment.newInstance(
                R.string.msgbox_header_save,
                R.string.msgbox_do_save,
                defaultName,
                R.attr.attrIconPlaylist);

        // The entered text goes through savePlaylistNamed rather than savePlaylist, so a subclass
        // override decides what gets saved.
        fragment.listener = new EditBoxDialogFragment.OnTextEnteredListener() {
            @Override
            public void onTextEntered(String text) {
                savePlaylistNamed(text);
            }
        };

        fragment.dismissListener = new EditBoxDialogFragment.OnDismissListener() {
            @Override
            public void onDismiss() {
                try {
                    // new Handler() binds to the calling thread's Looper, and onDialogDismissed
                    // runs there 250 ms after the dialog reports its dismissal.
                    Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDialogDismissed();
                        }
                    }, 250);

                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        };

        fragment.show(getParentFragmentManager(), "askPlaylistName");
    }

    /**
     * Hides the soft keyboard that the name dialog may leave open when it is closed by back or an
     * outside tap.
     */
    public final void onDialogDismissed() {
        try {
            // Nothing happens once the root view is gone; otherwise the keyboard is hidden for the
            // root view's window.
            if (rootView != null) {
                InputMethodManager imm = (InputMethodManager) rootView.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * By default the whole current playlist is saved under the given name;
     * PlaylistSelectionFragment overrides this to save only the selected rows.
     */
    public void savePlaylistNamed(String text) {
        savePlaylist(PlaylistManager.playlist, text);
    }

    // endregion

    // region Nested Types
    public final class ActionMenu extends QuickActionPopupDelegate {

        // region Constructors
        public ActionMenu(Context context) {
            getResources();
            // The arrow position follows ScreenMetrics.orientation(getActivity()); a result of 2 picks position 0, anything else
            // position 1.
            int arrowPosition = ScreenMetrics.orientation(getActivity()) == 2 ? 0 : 1;

            BaseQuickActionPopup popup = new BaseQuickActionPopup(context, arrowPosition);

            // Action ids: 1 save, 2 remove all, 3 sort, 4 selection
            popup.addAction(new QuickAction(1,
                    getResources().getString(R.string.action_save),
                    ThemeUtils.resolveDrawable(R.attr.attrIconSave, getActivity().getTheme())));

            // Actions are added in the order save, selection, sort, remove all, so a popup
            // position differs from its id. onAction resolves the QuickAction by position but
            // dispatches by id.
            popup.addAction(new QuickAction(4,
                    getResources().getString(R.string.action_selection),
                    ThemeUtils.resolveDrawable(R.attr.attrIconSelection, getActivity().getTheme())));

            popup.addAction(new QuickAction(3,
                    getResources().getString(R.string.action_sort_by),
                    ThemeUtils.resolveDrawable(R.attr.attrIconSort, getActivity().getTheme())));

            popup.addAction(new QuickAction(2,
                    getResources().getString(R.string.action_remove_all),
                    ThemeUtils.resolveDrawable(R.attr.attrIconTrashCan, getActivity().getTheme())));

            popup.actionListener = new BasePopup.ActionListener() {
                @Override
                public void onAction(QuickActionPopup source, int position, int actionId) {
                    QuickAction action;
                    try {
                        // If the position cannot be resolved, the error is logged and nothing is
                        // dispatched.
                        action = source.getActionOrNull(position);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                        return;
                    }

                    onItemSelected(action, actionId);
                }
            };

            // The popup is registered as its own window's dismiss listener; its dismissListener is
            // the DismissListener, which takes no action.
            popup.popupWindow.setOnDismissListener(popup);
            popup.dismissListener = new DismissListener();

            // The popup becomes the delegate only after its actions and listeners are in place.
            delegate = popup;
        }
        // endregion

        private void onItemSelected(QuickAction action, int actionId) {
            try {
                // Any id outside 1 to 4 falls to the final branch, which shows a toast with the
                // action's title.
                if (actionId == 1) {
                    outer().showSavePlaylistDialog();
                } else if (actionId == 2) {
                    PlaylistFragment fragment = outer();

                    MessageBoxDialog dialog = MessageBoxDialog.newInstanceFromResources(
                            fragment.requireContext(),
                            R.string.msgbox_header_remove_all,
                            R.string.msgbox_do_remove_all,
                            MessageButtons.YesNo, R.attr.attrIconTrashCan);

                    // Remove-all runs only when the dialog is confirmed, through RemoveAllConfirm,
                    // which keeps this fragment in order to refresh it.
                    dialog.confirmListener = new RemoveAllConfirm(fragment);
                    dialog.show(fragment.getParentFragmentManager(), "cleanUpPlaylist");

                } else if (actionId == 3) {
                    PlaylistFragment fragment = outer();

                    EnumChoiceDialog dialog = EnumChoiceDialog.newInstance(
                            fragment.requireContext(),
                            R.string.pref_sorting_type,
                            R.array.pref_sorting_type_entries,
                            SettingsPrefs.getPlaylistSortingType(),
                            R.attr.attrIconSort);

                    // The same fragment serves as both arguments: as the fragment it supplies the
                    // Context, and as the PlaylistView it shows and hides the sort progress.
                    dialog.itemListener = new SortingTypeListener(fragment, fragment);
                    dialog.show(fragment.getParentFragmentManager(), "chooseSortingType");
                }
                else if(actionId == 4) {
                    outer().toggleSelection();
                }
                else
                    Toast.makeText(outer().requireContext(),
                            action.title + " selected", Toast.LENGTH_SHORT).show();

            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        /**
         * Gives the enclosing fragment, so each branch above can reach its dialogs and fragment
         * manager.
         */
        private PlaylistFragment outer() {
            return PlaylistFragment.this;
        }

    }
    // endregion
}

/*
 * Adds a selection mode to the editable playlist. In this mode taps toggle rows instead of opening
 * them, and a bar with select-all, select-none, save, delete and close buttons replaces the
 * header. The state is kept in selectionMode and selectedCount. Changes of mode go through
 * updateSelectionMode, which swaps the bars, stores the mode per list name in SettingsPrefs and
 * refreshes the counts. Row selection is set through Toggleable.setEnabled and copied onto the
 * matching item of PlaylistManager.playlist. The fragment registers as a playlist observer and
 * list click listener in bindViews, and leaves selection mode whenever the playlist changes.
 */
package app.playlist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.Messages;
import com.syterel.compactcassette.R;
import com.syterel.views.Views.CustomImageButton;

import app.core.PlaylistManager;
import app.dialog2.MessageBoxDialog;
import app.library.list.SelectableItemAdapter;
import app.model.MediaItem;
import app.settings2.SettingsPrefs;
import artwork.model.Toggleable;
import msgbox.MessageButtons;
import tracks.TrackList;
import viewholders.RadioButtonProvider;
import widget.ExtendedListView;
import logging.ErrorLogger;

/**
 * Playlist with selection feature
 */
public abstract class PlaylistSelectionFragment extends EditableTrackListFragment
        implements AdapterView.OnItemLongClickListener, ExtendedListView.ItemClickListener,
        PlaylistManager.Observer {

    // region Constants
    public static final int DEFAULT_VALUE2 = 0;
    // endregion

    // region Fields
    public boolean selectionMode = false;

    public TextView quantityLabel;
    public TextView totalLabel;
    /**
     * Kept up to date by hand: recounted on entering selection mode, set to the row count or 0 in
     * setAllSelected, and moved up or down by 1 on taps and long presses.
     */
    public int selectedCount = 0;
    // endregion

    @Override
    public final void bindViews() {
        try {
            super.bindViews();

            SettingsPrefs.setTileMode(getListName(), 1);

            // Undone in onDestroy; without that, the static observer list would keep this fragment
            // after it is destroyed.
            PlaylistManager.observers.add(this);

            if(listView != null) {
                listView.setOnItemLongClickListener(this);
                listView.listeners.add(this);
            }

            // Applies the current mode to the header and the selection bar straight away, so they
            // match the field before any button is wired.
            updateSelectionMode(selectionMode);

            // The buttons are used without null checks; if one is missing, the exception is
            // logged, and the buttons and labels after it stay unbound.
            CustomImageButton selectAllButton = rootView.findViewById(R.id.btn_select_all);
            selectAllButton.setOnClickListener(this);

            CustomImageButton selectNoneButton = rootView.findViewById(R.id.btn_select_none);
            selectNoneButton.setOnClickListener(this);

            CustomImageButton selectSaveButton = rootView.findViewById(R.id.btn_select_save);
            selectSaveButton.setOnClickListener(this);

            CustomImageButton selectDelButton = rootView.findViewById(R.id.btn_select_del);
            selectDelButton.setOnClickListener(this);

            CustomImageButton closeButton = rootView.findViewById(R.id.btn_selection_close);
            closeButton.setOnClickListener(this);

            quantityLabel = rootView.findViewById(R.id.labelQtyFirst);
            totalLabel = rootView.findViewById(R.id.labelQtySecond);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // region Public
    @Override
    public final void onPlaylistChanged() {
        try {
            // Only flips the mode; the rows' selection flags are left as they are.
            if(selectionMode) {
                toggleSelection();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            // Select-all and select-none fall through to refreshList at the end; every other
            // branch returns early.
            if (v.getId() == R.id.btn_select_all) {
                setAllSelected(true);
            }
            else if (v.getId() == R.id.btn_select_none) {
                setAllSelected(false);
            }
            else if (v.getId() == R.id.btn_selection_close) {
                // Close clears every flag before hiding the bar, so the next selection session
                // starts empty.
                selectionMode = false;
                setAllSelected(false);
                updateSelectionMode(selectionMode);
                return;
            }
            else if (v.getId() == R.id.btn_select_save) {
                // Save and delete need at least one selected row; otherwise a nothing-selected
                // message is shown.
                if(selectedCount > 0)
                    showSavePlaylistDialog();
                else
                    Messages.show(requireContext(),
                        getString(R.string.msgbox_nothing_selected),
                        4);

                return;
            }
            else if (v.getId() == R.id.btn_select_del) {
                if(selectedCount > 0) {
                    MessageBoxDialog dialog = MessageBoxDialog.newInstanceFromResources(
                            requireContext(),
                            R.string.msgbox_header_remove_tracks,
                            R.string.msgbox_do_remove_tracks,
                            MessageButtons.YesNo, R.attr.attrIconTrashCan);

                    // Deletion happens only when the dialog is confirmed, in RemoveTracksConfirm,
                    // which also leaves selection mode.
                    dialog.confirmListener = new RemoveTracksConfirm(this);
                    dialog.show(getParentFragmentManager(), "removeFromPlaylist");

                } else
                    Messages.show(requireContext(),
                        getString(R.string.msgbox_nothing_selected),
                        4);

                return;
            }
            else {
                // Clicks on any other view, the menu button included, go to the superclass
                // handler.
                super.onClick(v);
                return;
            }

            refreshList();

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void savePlaylistNamed(String text) {
        try {
            // In selection mode only the selected rows are saved, collected from the adapter in
            // display order.
            if(selectionMode) {
                if (selectedCount == 0) {
                    Messages.show(requireContext(), getString(R.string.msgbox_nothing_selected), 4);
                    return;
                }

                // Example: with rows A, B and C and only A and C selected, the new playlist is A,
                // C. The selected flag is read from each MediaItem in the adapter.
                ArrayAdapter<Object> adapter = (ArrayAdapter<Object>)listView.getAdapter();

                TrackList inputList = new TrackList();

                if(adapter != null) {
                    int count = adapter.getCount();

                    for (int i = 0; i < count; i++) {
                        MediaItem item = (MediaItem) adapter.getItem(i);

                        if(item.selected) {
                            inputList.add(item);
                        }
                    }
                }

                // savePlaylist ignores a blank name, but selection mode is left and every flag
                // cleared in either case.
                savePlaylist(inputList, text);

                selectionMode = false;
                setAllSelected(false);
                updateSelectionMode(selectionMode);
            }
            else
                super.savePlaylistNamed(text);

            // The text as entered is placed into the playlist_saved format string for the message,
            // on both paths.
            String message = String.format(getString(R.string.playlist_saved), text);
            Messages.show(requireContext(), message, 5);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Flips selection mode exactly as toggleSelection does.
     */
    @Override
    public final void toggleSelection2() {
        try {
            selectionMode = !selectionMode;
            updateSelectionMode(selectionMode);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // endregion

    // region Helpers

    @Override
    public final void toggleSelection() {
        try {
            selectionMode = !selectionMode;
            updateSelectionMode(selectionMode);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The count is recomputed only when entering selection mode. Every adapter row whose
     * isEnabled() is true is counted, so rows still marked from earlier are included. On leaving,
     * selectedCount keeps its old value unless the caller clears it with setAllSelected, as the
     * close button and RemoveTracksConfirm do.
     */
    public final void updateSelectionMode(boolean selectionMode) {
        try {
            if(selectionMode) {
                int selecteditms = 0;

                if(listView != null) {
                    ArrayAdapter<Object> adapter = (ArrayAdapter<Object>)listView.getAdapter();

                    if(adapter != null) {
                        int count = adapter.getCount();
                        for (int i = 0; i < count; i++) {
                            Toggleable item = (Toggleable) adapter.getItem(i);

                            if(item.isEnabled()) {
                                selecteditms++;
                            }
                        }
                    }
                }

                selectedCount = selecteditms;
            }

            // Exactly one of the selection bar and the header is visible at any time.
            rootView.findViewById(R.id.playlist_selection).setVisibility(
                    selectionMode ? View.VISIBLE : View.GONE);

            rootView.findViewById(R.id.playlist_header).setVisibility(
                    selectionMode ? View.GONE : View.VISIBLE);

            SettingsPrefs.setSelectionMode(getListName(), selectionMode);

            refreshList();

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Marks every adapter row and every item of the shared playlist alike, so both copies agree.
     * selectedCount becomes the row count or 0, but only when an adapter exists; with no listView
     * nothing changes at all.
     */
    public final void setAllSelected(boolean selected) {

        if(listView != null) {
            ArrayAdapter<Object> adapter = (ArrayAdapter<Object>)listView.getAdapter();

            if(adapter != null) {
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    Toggleable item = (Toggleable) adapter.getItem(i);
                    item.setEnabled(selected);
                }

                selectedCount = selected ? adapter.getCount() : 0;
            }

            TrackList playlist = PlaylistManager.playlist;

            if(playlist != null) {
                for (int i = 0; i < playlist.size(); i++) {
                    MediaItem item = playlist.get(i);
                    item.selected = selected;
                }
            }
        }
    }

    /**
     * The playlist entry is found by using trackNumber as an index. Example: trackNumber 3 in a
     * 5-item playlist sets playlist.get(3).selected; a number outside 0 to 4, or an item that is
     * not a MediaItem, updates only the row.
     */
    public static void setItemSelected(Toggleable item, boolean selected) {
        item.setEnabled(selected);

        TrackList playlist = PlaylistManager.playlist;

        if(playlist != null) {
            if(item instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) item;
                int ordinal = mediaItem.trackNumber;

                if(ordinal >= 0 && ordinal < playlist.size()) {
                    MediaItem listItem = playlist.get(mediaItem.trackNumber);
                    listItem.selected = selected;
                }
            }
        }
    }

    /**
     * Redraws the rows and then the count labels; with no listView, neither is updated.
     */
    public final void refreshList() {
        if(listView != null) {
            ArrayAdapter<Object> adapter = (ArrayAdapter<Object>)listView.getAdapter();

            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }

            updateCounts();
        }
    }

    public final void updateCounts() {
        if(quantityLabel != null) {
            int qty = selectedCount;
            quantityLabel.setText(Integer.toString(qty));
        }

        if(totalLabel != null) {
            // The total label also uses selectedCount, formatted by ah.songCount.
            int total = selectedCount;
            totalLabel.setText(ah.songCount(requireContext(), total, false));
        }
    }

    // endregion

    // region Lifecycle

    @Override
    public final void onDestroy() {
        try {
            // Undoes the registrations made in bindViews before the base teardown runs.
            PlaylistManager.observers.remove(this);

            if(listView != null) {
                listView.listeners.remove(this);
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onDestroy();
    }

    // endregion

    // region Overridden Methods

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // In selection mode a tap flips the row and changes selectedCount by the new state: +1
            // when now selected, -1 otherwise. It then redraws only that row's radio icon and the
            // labels, not the whole list.
            if(selectionMode) {

                if(listView != null) {

                    SelectableItemAdapter adapter = (SelectableItemAdapter) listView.getAdapter();

                    if(adapter != null) {
                        Object object = adapter.getItem(position);

                        Toggleable item = (Toggleable) object;
                        setItemSelected(item, !item.isEnabled());

                        selectedCount += item.isEnabled() ? 1 : -1;

                        RadioButtonProvider provider = (RadioButtonProvider) view.getTag();

                        // A row with no tag keeps its old icon until the next full redraw.
                        if (provider != null) {
                            adapter.applyRadioIcon(item, provider.getRadioButton());
                        }

                        updateCounts();
                    }
                }
            }
            else
                super.onItemClick(parent, view, position, id);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A long press toggles the mode. Entering the mode also selects the pressed row if it
            // is unselected, after updateSelectionMode has recounted, so that row is counted once.
            // Returns true (consumed) in every case except a missing list or adapter or an
            // exception.
            if(selectionMode) {
                selectionMode = false;
                updateSelectionMode(false);
                return true;

            } else {
                selectionMode = true;
                updateSelectionMode(true);

                if(listView != null) {

                    ArrayAdapter<Object> adapter = (ArrayAdapter<Object>)listView.getAdapter();

                    if(adapter != null) {
                        Toggleable item = (Toggleable) adapter.getItem(position);

                        if (!item.isEnabled()) {
                            setItemSelected(item, true);
                            selectedCount++;

                            updateCounts();
                        }

                        return true;
                    }
                }
            }

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return false;
    }

    // endregion
}

/*
 * Runs when the user confirms deleting an equalizer preset from EqualizerPresetsFragment's list.
 * It removes the row from the list adapter and refreshes it. Only items whose kind is 2 are also
 * deleted from the PlaylistDatabase, keyed by their count field.
 */
package app.dialog2;

import android.content.Context;

import androidx.appcompat.widget.o_2;

import app.model.BaseItem;
import app.model.ParcelableSong;
import app.playlist.db.PlaylistDatabase;
import logging.ErrorLogger;
import ui.adapters.EqPresetAdapter;

public final class DeleteConfirmListener implements BaseDialog.ConfirmListener {
    public final EqualizerPresetsFragment fragment;
    public final ParcelableSong bi;

    public DeleteConfirmListener(EqualizerPresetsFragment equalizerPresetsFragment, ParcelableSong item) {
        this.fragment = equalizerPresetsFragment;
        this.bi = item;
    }

    @Override
    public final void onConfirm() {
        ParcelableSong baseItem = this.bi;
        EqualizerPresetsFragment equalizerPresetsFragment = this.fragment;
        try {
            Context context = o_2.referent(equalizerPresetsFragment.contextRef);
            // When no context is found, neither the database nor the list is touched.
            if (context != null) {
                EqPresetAdapter equalizerPresetAdapter = (EqPresetAdapter) equalizerPresetsFragment.listView.getAdapter();
                PlaylistDatabase database = new PlaylistDatabase(context);
                if (baseItem.kind == 2) {
                    database.deleteEqPreset(baseItem.count);
                }
                // Every item leaves the adapter here, whatever its kind, so rows of other kinds
                // vanish from the list without a database delete.
                equalizerPresetAdapter.remove(baseItem);
                equalizerPresetAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

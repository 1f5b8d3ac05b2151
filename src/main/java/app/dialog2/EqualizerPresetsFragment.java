/*
 * Lists equalizer presets in a ListDialog and turns a row tap into a delete request. setupAdapter
 * builds an EqPresetAdapter from the "source" parcelable list in the arguments. Tapping a row
 * opens a Yes/No message box whose confirm listener, DeleteConfirmListener, removes the preset.
 * updateRow lets callers rebind a single visible row without refreshing the whole list.
 */
package app.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.syterel.compactcassette.R;

import app.model.ParcelableSong;
import logging.ErrorLogger;
import msgbox.MessageButtons;
import ui.ItemClickListener;
import ui.adapters.EqPresetAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EqualizerPresetsFragment extends ListDialog implements ItemClickListener {
    /**
     * Set in onAttach and read by DeleteConfirmListener to get a context for the database.
     */
    public WeakReference<Context> contextRef;

    @Override
    public final void setupAdapter(ListView listView, Bundle args) {
        try {
            // If "source" is absent, the adapter receives null; any failure here is logged and the
            // list is left without an adapter.
            ArrayList source = args.getParcelableArrayList("source");
            EqPresetAdapter adapter = new EqPresetAdapter(
                    this.rootView.getContext(), source, this);
            adapter.listener = this;
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onItemClick(View view, int position) {
        try {
            ParcelableSong item = (ParcelableSong) this.listView.getAdapter().getItem(position);
            if (item != null) {
                MessageBoxDialog dialog = MessageBoxDialog.newInstanceFromResources(
                        requireContext(), R.string.msgbox_delete_eq_preset,
                        R.string.msgbox_delete_eq_preset_desc, MessageButtons.YesNo, R.attr.attrIconTrashCan);
                // The delete happens only when the user confirms; the listener keeps this fragment
                // and the tapped item.
                dialog.confirmListener = new DeleteConfirmListener(this, item);
                dialog.show(getParentFragmentManager(), "deleteUserEQPreset");
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void updateRow(View view, int position) {
        try {
            // Rebinds only when the list, its adapter, the row view and its ViewHolder tag are all
            // present; otherwise the call does nothing.
            if (!(this.listView == null || this.listView.getAdapter() == null || view == null)) {
                if (view.getTag() != null) {
                    EqPresetAdapter.ViewHolder holder = (EqPresetAdapter.ViewHolder) view.getTag();
                    if (holder != null) {
                        ((EqPresetAdapter) this.listView.getAdapter()).bindItem(position, holder);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.contextRef = new WeakReference<>(context);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

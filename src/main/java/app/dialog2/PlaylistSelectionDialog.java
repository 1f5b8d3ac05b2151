/*
 * ListDialog for playlists. Its own layout holds the list and an empty-state notice, and the rows
 * are PlaylistRef parcels from the "source" argument. The adapter calls back into
 * onItemClick(View, int) to start a delete, which shows a Yes/No message box. That box's
 * PlaylistDeleteConfirm deletes the playlist and updates this dialog's list.
 */
package app.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syterel.compactcassette.R;

import app.model.PlaylistRef;
import logging.ErrorLogger;
import msgbox.MessageButtons;
import ui.ItemClickListener;
import ui.adapters.PlaylistSelectAdapter;

import java.util.ArrayList;

public class PlaylistSelectionDialog extends ListDialog implements ItemClickListener
{
    @Override
    public final void setupAdapter(ListView listTarget, Bundle args)
    {
        try
        {
            ArrayList<PlaylistRef> playlists = args.getParcelableArrayList("source");

            Context ctx = rootView.getContext();

            PlaylistSelectAdapter adapter = new PlaylistSelectAdapter(ctx, playlists, this);
            adapter.listener = this;
            listTarget.setAdapter(adapter);
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onItemClick(View row, int position)
    {
        try
        {
            PlaylistRef entry = (PlaylistRef)this.listView.getAdapter().getItem(position);
            if (entry != null)
            {
                // The value handed to deleteUserPlaylist is the entry's kind, not its row
                // position.
                final int index = entry.kind;

                MessageBoxDialog dlg = MessageBoxDialog.newInstanceFromResources(requireContext(), R.string.msgbox_header_delete,
                        R.string.msgbox_do_delete, MessageButtons.YesNo, R.attr.attrIconTrashCan);
                dlg.confirmListener = new PlaylistDeleteConfirm(this, index, entry);
                // Shown through the parent fragment manager, the same one that hosts this dialog,
                // which is not dismissed on this path.
                dlg.show(getParentFragmentManager(), "deletePlaylist");
            }
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void bindViews()
    {
        super.bindViews();

        // Called after super.bindViews so the adapter is already set when the item count is
        // checked.
        refreshEmptyState();
    }

    @Override
    public final void updateRow(View row, int position)
    {
        try
        {
            if (listView != null && listView.getAdapter() != null && row != null && row.getTag() != null)
            {
                PlaylistSelectAdapter.ViewHolder holder = (PlaylistSelectAdapter.ViewHolder) row.getTag();
                if (holder != null)
                    ((PlaylistSelectAdapter) listView.getAdapter()).bindItem(position, holder);
            }
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public final void refreshEmptyState()
    {
        try
        {
            ViewGroup container = (ViewGroup) rootView.findViewById(R.id.lay_empty_notification);
            if (container != null)
                container.setVisibility(listView == null || (listView.getAdapter() == null || listView.getAdapter().getCount() <= 0) ? View.VISIBLE : View.GONE);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.dialog_playlist_selection, null);
        bindViews();

        return rootView;
    }
}

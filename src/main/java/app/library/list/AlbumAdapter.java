/*
 * Binds album entries to three-label rows or tiles, reusing each inflated row through the
 * ThirdItemViewHolder kept in its tag. Every bind reads the tile mode stored under key, which
 * picks both the layout and the placeholder cover. It then wires the button to listener, lets the
 * base class apply selection mode, fills the labels, and starts an AlbumArtLoader when covers are
 * enabled.
 */
package app.library.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.ah;
import com.syterel.compactcassette.R;

import app.model.SongEntry;
import app.settings2.SettingsPrefs;
import app.theme.ThemeDrawables;
import ui.ItemClickListener;
import viewholders.ThirdItemViewHolder;
import covers.AlbumArtLoader;

import java.util.ArrayList;

public final class AlbumAdapter extends SelectableItemAdapter<SongEntry> {

    /**
     * Prefix for this list's settings: the same key gives the tile mode here and the SelectionMode
     * flag read in the base class.
     */
    public final String key;

    /**
     * Read at click time and may be null, in which case button clicks do nothing; the owner
     * assigns it after construction.
     */
    public ItemClickListener listener;

    public AlbumAdapter(
            Context context,
            ArrayList<SongEntry> itemList,
            String key) {

        super(context, itemList);

        this.key = key;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        int mode = SettingsPrefs.getTileMode(key, 2);

        ThirdItemViewHolder holder;

        if (convertView == null) {

            // The layout is chosen only when a new row is inflated, so a recycled row keeps the
            // layout it was created with.
            int layoutID = (mode == 2) ?
                    R.layout.library_item_tile_3pcs :
                    R.layout.library_item_list_3pcs;

            convertView = LayoutInflater.from(getContext())
                    .inflate(
                            layoutID,
                            parent,
                            false);

            holder = new ThirdItemViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (ThirdItemViewHolder) convertView.getTag();
            holder.cancelLoad();
        }

        // A new listener replaces the old one on every bind, so a recycled row reports its current
        // position rather than the position it was first bound to.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null)
                    listener.onItemClick(view, position);
            }
        });

        if (position < 0 || position > getCount())
            return convertView;

        SongEntry item = getItem(position);

        if (item == null)
            return convertView;

        applySelectionMode(key, item, holder.button, holder.radioButton, holder.image);

        // Title

        holder.labelFirst.setText(item.title);

        // Artist

        holder.labelSecond.setText(item.artist);

        // Song count: an album entry holds its number of songs in discNumber

        String year = ah.songCount(getContext(), item.discNumber, true);

        holder.labelThird.setText(year);

        // Image

        holder.image.setImageBitmap(null);

        Drawable emptyDrawable = (mode == 2) ?
                ThemeDrawables.coverEmptyLargeDrawable :
                ThemeDrawables.coverAlbumDrawable;

        holder.image.setImageDrawable(emptyDrawable);

        if (SettingsPrefs.isAlbumCovers()) {

            // The last argument is 2 in tile mode and 1 otherwise, matching the placeholder chosen
            // above.
            holder.loadTask = new AlbumArtLoader(
                    getContext(),
                    holder.image,
                    emptyDrawable,
                    mode == 2 ? 2 : 1);

            holder.loadTask.execute(new SongEntry[]{item});
        }

        return convertView;
    }
}

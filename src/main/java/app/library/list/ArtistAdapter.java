/*
 * Fills two-label rows or tiles for artist entries, keeping an ItemViewHolder in each row's tag so
 * rows can be recycled. On each bind it reads the tile mode under key to choose the layout and
 * placeholder, and wires the button to listener. It lets the base class apply selection mode,
 * writes the title and a combined count line, and starts an ArtistArtLoader when SettingsPrefs
 * enables covers.
 */
package app.library.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.ah;
import com.syterel.compactcassette.R;

import app.model.ArtistEntry;
import app.settings2.SettingsPrefs;
import app.theme.ThemeDrawables;
import ui.ItemClickListener;
import viewholders.ItemViewHolder;
import covers.ArtistArtLoader;

import java.util.ArrayList;

public final class ArtistAdapter extends SelectableItemAdapter<ArtistEntry> {

    /**
     * Prefix for this list's settings, covering both the tile mode and the key + SelectionMode
     * flag read in the base class.
     */
    public final String key;

    public ItemClickListener listener;

    public ArtistAdapter(
            Context context,
            ArrayList<ArtistEntry> itemList,
            String key) {

        super(context, itemList);

        this.key = key;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        int mode = SettingsPrefs.getTileMode(key, 2);

        ItemViewHolder holder;

        if (convertView == null) {

            // Only new rows get a layout here; a recycled row keeps whichever of the two layouts
            // it was inflated with, even if the mode has since changed.
            int layoutID = (mode == 2) ?
                    R.layout.library_item_tile_2pcs :
                    R.layout.library_item_list_2pcs;

            convertView = LayoutInflater.from(getContext())
                    .inflate(
                            layoutID,
                            parent,
                            false);

            holder = new ItemViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (ItemViewHolder) convertView.getTag();
            holder.cancelLoad();
        }

        // Set again on each bind because position is captured. The listener field is read only at
        // click time, so it may be assigned after the adapter is built.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null)
                    listener.onItemClick(view, position);
            }
        });

        if (position < 0 ||
                position > getCount())
            return convertView;

        ArtistEntry item = getItem(position);

        if (item == null)
            return convertView;

        applySelectionMode(key, item, holder.button, holder.radioButton, holder.image);

        // First label

        holder.labelFirst.setText(item.title);

        // Second label

        String year = ah.songCount(getContext(), item.year, true);

        // The second label is this text, then " - ", then the text built from item.year.
        // item.trackNumber is the number passed here, together with the singular, plural and
        // many-form album strings.
        String albums = ah.countText(
                getContext(),
                item.trackNumber,
                R.string.album,
                R.string.albums,
                R.string.albums_many,
                true);

        holder.labelSecond.setText(albums + " - " + year);

        // Image

        holder.image.setImageBitmap(null);

        Drawable emptyDrawable = (mode == 2) ?
                ThemeDrawables.coverEmptyLargeDrawable :
                ThemeDrawables.coverArtistDrawable;

        holder.image.setImageDrawable(emptyDrawable);

        if (SettingsPrefs.isAlbumCovers()) {

            // The size argument is 2 in tile mode and 1 otherwise.
            holder.loadTask = new ArtistArtLoader(
                    getContext(),
                    holder.image,
                    emptyDrawable,
                    mode == 2 ? 2 : 1);

            holder.loadTask.execute(new ArtistEntry[]{item});
        }

        return convertView;
    }
}

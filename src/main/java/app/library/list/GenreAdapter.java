/*
 * Binds genre items to two-label rows or tiles, recycling rows through an ItemViewHolder stored in
 * each view's tag. Each bind takes the tile mode saved under key to pick the layout and
 * placeholder, and routes button clicks to listener with the bound position. It applies the base
 * class's selection mode, sets the title and a count line, and runs a GenreArtLoader when covers
 * are enabled.
 */
package app.library.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.ah;
import com.syterel.compactcassette.R;

import app.model.StreamItem;
import app.settings2.SettingsPrefs;
import app.theme.ThemeDrawables;
import ui.ItemClickListener;
import viewholders.ItemViewHolder;
import covers.GenreArtLoader;

import java.util.ArrayList;

public final class GenreAdapter extends SelectableItemAdapter<StreamItem> {

    /**
     * Settings prefix for this list, used for both the tile mode and the selection-mode flag.
     */
    public final String key;

    public ItemClickListener listener;

    public GenreAdapter(
            Context context,
            ArrayList<StreamItem> itemList,
            String key) {

        super(context, itemList);

        this.key = key;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        int mode = SettingsPrefs.getTileMode(key, 2);

        ItemViewHolder holder;

        if (convertView == null) {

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
            // Runs on every reuse, before a new GenreArtLoader may replace holder.loadTask below.
            holder.cancelLoad();
        }

        // Replaced on each bind so that a recycled row reports the position it now shows. The
        // listener is looked up when the click happens.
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

        StreamItem item = getItem(position);

        if (item == null)
            return convertView;

        applySelectionMode(key, item, holder.button, holder.radioButton, holder.image);

        // Title

        holder.labelFirst.setText(item.title);

        // Count

        String count = ah.songCount(getContext(), item.type, true);

        // The count line comes from item.type, which is passed as the number to ah.songCount.
        holder.labelSecond.setText(count);

        // Image

        holder.image.setImageBitmap(null);

        // Tile mode uses the large empty cover and list mode uses the genre placeholder. The same
        // drawable is also handed to the loader.
        Drawable emptyDrawable = (mode == 2) ?
                ThemeDrawables.coverEmptyLargeDrawable :
                ThemeDrawables.coverGenreDrawable;

        holder.image.setImageDrawable(emptyDrawable);

        if (SettingsPrefs.isAlbumCovers()) {

            holder.loadTask = new GenreArtLoader(
                    getContext(),
                    holder.image,
                    emptyDrawable,
                    mode == 2 ? 2 : 1);

            holder.loadTask.execute(new StreamItem[]{item});
        }

        return convertView;
    }
}

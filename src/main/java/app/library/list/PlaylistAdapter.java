/*
 * Binds playlist file entries to three-label rows or tiles, recycling rows through a
 * ThirdItemViewHolder in each view's tag. getView picks the layout and placeholder from the tile
 * mode stored under key and sets the click callback. Inside the position check it fills the name,
 * artist and track labels with selection state from the base class, then resets the image and
 * starts a PlaylistArtLoader when covers are enabled.
 */
package app.library.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.ah;
import com.syterel.compactcassette.R;

import app.model.FileEntry;
import app.settings2.SettingsPrefs;
import app.theme.ThemeDrawables;
import ui.ItemClickListener;
import viewholders.ThirdItemViewHolder;
import covers.PlaylistArtLoader;

import java.util.ArrayList;

public final class PlaylistAdapter extends SelectableItemAdapter<FileEntry> {

    /**
     * Prefix under which SettingsPrefs keeps this list's tile mode and selection-mode flag.
     */
    public final String key;

    public ItemClickListener listener;

    public PlaylistAdapter(
            Context context,
            ArrayList<FileEntry> itemList,
            String key) {

        super(context, itemList);

        this.key = key;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        int mode = SettingsPrefs.getTileMode(key, 2);

        ThirdItemViewHolder holder;

        if (convertView == null) {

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
            // Called on every reuse, before holder.loadTask may be replaced further down.
            holder.cancelLoad();
        }

        // A fresh listener on each bind keeps clicks tied to the current position.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null)
                    listener.onItemClick(view, position);
            }
        });

        // Binding is nested in this check instead of returning early. Labels are written only for
        // a non-null item, while the image block below runs for every position that passes.
        if (position >= 0 && position <= getCount()) {

            FileEntry item = getItem(position);

            if (item != null) {

                applySelectionMode(key, item, holder.button, holder.radioButton, holder.image);

                // Name

                holder.labelFirst.setText(item.name);

                // Artist

                holder.labelSecond.setText(item.artist);

                // Track

                String track = ah.songCount(getContext(), item.trackNumber, true);

                // The third label comes from item.trackNumber passed to ah.songCount.
                holder.labelThird.setText(track);
            }

            // Image

            holder.image.setImageBitmap(null);

            Drawable emptyDrawable;

            // Tile mode takes the large empty cover and list mode the folder placeholder. The
            // chosen drawable is also passed to the loader.
            if (mode == 2) {
                emptyDrawable = ThemeDrawables.coverEmptyLargeDrawable;
            } else {
                emptyDrawable = ThemeDrawables.coverFolderDrawable;
            }

            holder.image.setImageDrawable(emptyDrawable);

            if (SettingsPrefs.isAlbumCovers()) {

                holder.loadTask = new PlaylistArtLoader(
                        getContext(),
                        holder.image,
                        emptyDrawable,
                        mode == 2 ? 2 : 1);

                holder.loadTask.execute(new FileEntry[]{item});
            }
        }

        return convertView;
    }
}

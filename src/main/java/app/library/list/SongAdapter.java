/*
 * Binds MediaItem songs to library rows through a FourthItemViewHolder kept in each view's tag.
 * Per bind it reads the tile mode under key, which picks both the layout and the placeholder
 * cover, and hooks the button to listener with the current position. It applies selection mode and
 * fills the title, album and artist. A bracketed duration label is filled only when the holder has
 * one, and a SongArtLoader starts if covers are enabled.
 */
package app.library.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.xj0;

import com.syterel.compactcassette.R;

import app.model.MediaItem;
import app.settings2.SettingsPrefs;
import app.theme.ThemeDrawables;
import tracks.TrackList;
import ui.ItemClickListener;
import viewholders.FourthItemViewHolder;
import covers.SongArtLoader;

public final class SongAdapter extends SelectableItemAdapter<MediaItem> {

    /**
     * Settings prefix shared by the tile mode and the selection-mode flag.
     */
    public final String key;

    public ItemClickListener listener;

    public SongAdapter(
            Context context,
            TrackList itemList,
            String key) {

        // TrackList goes straight to the base constructor, so it serves as the List<MediaItem>
        // behind this adapter.
        super(context, itemList);

        this.key = key;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        int mode = SettingsPrefs.getTileMode(key, 2);

        FourthItemViewHolder holder;

        if (convertView == null) {

            // Tile mode reuses the three-label tile layout, and only list mode gets the song
            // layout; a recycled row keeps the layout it was created with.
            int layoutID = (mode == 2) ?
                    R.layout.library_item_tile_3pcs :
                    R.layout.library_item_list_song;

            convertView = LayoutInflater.from(getContext())
                    .inflate(
                            layoutID,
                            parent,
                            false);

            holder = new FourthItemViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (FourthItemViewHolder) convertView.getTag();
            holder.cancelLoad();
        }

        // Re-set on every bind so a recycled row reports its present position; a null listener
        // means clicks are ignored.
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

        MediaItem item = getItem(position);

        if (item == null)
            return convertView;

        applySelectionMode(key, item, holder.button, holder.radioButton, holder.image);

        // Title

        holder.labelFirst.setText(item.title);

        // Album

        holder.labelSecond.setText(item.album);

        // Artist

        holder.labelThird.setText(item.artist);

        // Duration

        if (holder.labelForth != null)
            holder.labelForth.setText(
                    "[" + xj0.timeText(item.duration) + "]");

        // Image

        holder.image.setImageBitmap(null);

        Drawable emptyDrawable = (mode == 2) ?
                ThemeDrawables.coverEmptyLargeDrawable :
                ThemeDrawables.coverSongDrawable;

        holder.image.setImageDrawable(emptyDrawable);

        if (SettingsPrefs.isAlbumCovers()) {

            // The size argument is 2 for tiles and 1 for list rows, passed along with the
            // placeholder just shown.
            holder.loadTask = new SongArtLoader(
                    getContext(),
                    holder.image,
                    emptyDrawable,
                    mode == 2 ? 2 : 1);

            holder.loadTask.execute(new MediaItem[]{item});
        }

        return convertView;
    }
}

/*
 * Turns PlaylistRef entries into rows of a playlist picker shown by a ListDialog, each with a
 * name, a song count label, an image and a button. The constructor keeps the context and reads a
 * normal and a selected foreground colour from its theme. getView reuses or inflates a row, keeps
 * its views in a ViewHolder tag and routes button clicks to the shared listener with the row
 * position. bindItem then builds the count label from plural string resources and tints the row. A
 * row counts as selected when its kind equals the dialog's selectedValue.
 */
package ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassette.R;
import com.syterel.views.Views.CustomImageButton;

import java.util.ArrayList;

import app.model.PlaylistRef;
import app.dialog2.ListDialog;
import artwork.model.Disposable;
import ui.ItemClickListener;
import ui.SkinAware;
import logging.ErrorLogger;

@SuppressWarnings("FieldCanBeLocal")
public final class PlaylistSelectAdapter extends ArrayAdapter<PlaylistRef> {
    /**
     * Kept for the getString call in bindItem.
     */
    public Context context;
    /**
     * Cast to ListDialog in bindItem, so any non-null value must be a ListDialog; a failed cast is
     * caught in getView, which returns null for that row.
     */
    public SkinAware selectionState;

    /**
     * Theme colours for rows; each stays 0 (transparent) when its attribute is missing or reading
     * the theme fails.
     */
    public int normalColor, selectedColor;
    public ItemClickListener listener;

    public PlaylistSelectAdapter(Context context, ArrayList<PlaylistRef> source,
                                 SkinAware selectionState) {
        super(context, R.id.label, source);

        try {
            this.context = context;
            this.selectionState = selectionState;
            final Resources.Theme theme = context.getTheme();

            final int[] attrs = new int[] {
                    R.attr.attrDialogValueForeground,
                    R.attr.attrDialogValueForegroundSelected
            };

            // Index 0 is the normal colour and 1 the selected one, matching the order of attrs;
            // the array is recycled only after both reads.
            final TypedArray a = theme.obtainStyledAttributes(attrs);
            final int undefined = 0;

            normalColor = a.getColor(0, undefined);
            selectedColor = a.getColor(1, undefined);

            a.recycle();
        } catch (Exception e) {
            // On failure the colours stay at 0, so rows still bind but their tints are
            // transparent.
            ErrorLogger.log(e);
        }
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        try {
            final ViewHolder holder;

            // The ViewHolder stored as the tag of a new row is what recycled rows read back.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.list_item_playlist_select, parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Set again on every bind because recycled rows change position; the captured position
            // and the listener field read at click time keep clicks current.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, position);
                }
            });

            bindItem(position, holder);
            return convertView;
        } catch (Exception e) {
            // Any inflate or bind error is logged, and the row comes back as null.
            ErrorLogger.log(e);
        }

        return null;
    }

    public final void bindItem(int position, ViewHolder holder) {
        final PlaylistRef item = getItem(position);

        // A null item leaves the row showing its previous content.
        if (item != null) {
            holder.title.setText(item.name);

            // Counts of 1 pick song, 2 to 4 pick songs, and everything else, including 0,
            // negatives and values such as 21 or 25, picks songs_many.
            int songCount = item.count;
            // This starting value is always overwritten by one of the branches below.
            int stringId = R.string.song;

            // Plural form of "song" depends on the count
            if (songCount == 1)
                stringId = R.string.song;
            else if (songCount > 1 && songCount < 5)
                stringId = R.string.songs;
            else
                stringId = R.string.songs_many;

            String label = context.getString(stringId);
            // The number comes first with a single space, so a count of 3 gives "3 " followed by
            // the songs string.
            label = Integer.toString(songCount) + " " + label;

            holder.trackCount.setText(label);

            // It matches on the playlist's kind, not its position, so every row whose kind equals
            // selectedValue is highlighted.
            boolean selected = selectionState != null ?
                    item.kind == ((ListDialog) selectionState).selectedValue : false;

            // Each branch sets all four colours, so a recycled row never keeps a stale highlight;
            // SRC_ATOP recolours the drawables and keeps their alpha.
            if (selected) {
                holder.title.setTextColor(selectedColor);
                holder.trackCount.setTextColor(selectedColor);
                holder.cover.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                holder.button.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.title.setTextColor(normalColor);
                holder.trackCount.setTextColor(normalColor);
                holder.cover.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
                holder.button.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Caches a row's child views for bindItem; dispose drops the references.
     */
    public static final class ViewHolder implements Disposable {
        public ImageView cover;
        public TextView title, trackCount;
        public CustomImageButton button;

        public ViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.label);
            trackCount = (TextView) view.findViewById(R.id.label_tracks);
            button = (CustomImageButton) view.findViewById(R.id.button);
        }

        @Override
        public final void dispose() {
            cover = null;
            button = null;
            title = null;
            trackCount = null;
        }
    }
}

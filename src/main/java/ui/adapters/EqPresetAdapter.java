/*
 * Turns a list of ParcelableSong entries into the rows of an equalizer preset list shown by a
 * ListDialog. The constructor reads a normal and a selected foreground colour from the context
 * theme. getView inflates a row or reuses one, keeps its child views in a ViewHolder stored as the
 * view tag, and wires the row button to the shared listener. bindItem then fills in the text,
 * picks the icon and sets visibility and tint. A row is highlighted when selectionState is a
 * ListDialog whose selectedValue equals the row position.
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

import app.model.ParcelableSong;
import app.dialog2.ListDialog;
import artwork.model.Disposable;
import ui.ItemClickListener;
import ui.SkinAware;
import logging.ErrorLogger;
import theme.ThemeUtils;

@SuppressWarnings("FieldCanBeLocal")
public final class EqPresetAdapter extends ArrayAdapter<ParcelableSong> {
    /**
     * Cast to ListDialog in bindItem, so any non-null value must be a ListDialog; a
     * ClassCastException there is caught in getView, which then returns null for that row.
     */
    public SkinAware selectionState;
    /**
     * Tint colours read from the theme; each stays 0 (fully transparent) when its attribute is
     * missing or reading the theme fails.
     */
    public int normalColor, selectedColor;

    /**
     * Gets clicks on a row's button together with the row position; while null, button clicks do
     * nothing.
     */
    public ItemClickListener listener;

    public EqPresetAdapter(Context context, ArrayList<ParcelableSong> source,
                           SkinAware selectionState) {
        super(context, R.id.label, source);

        try {
            this.selectionState = selectionState;
            final Resources.Theme theme = context.getTheme();

            final int[] attrs = new int[] {
                    R.attr.attrDialogValueForeground,
                    R.attr.attrDialogValueForegroundSelected
            };

            // TypedArray indices follow the order of attrs, so 0 is the normal colour and 1 the
            // selected one; recycle must come after both reads.
            final TypedArray a = theme.obtainStyledAttributes(attrs);
            final int undefined = 0;

            normalColor = a.getColor(0, undefined);
            selectedColor = a.getColor(1, undefined);

            a.recycle();
        } catch (Exception e) {
            // On failure the colours keep their default 0, so rows still bind but their tints are
            // transparent.
            ErrorLogger.log(e);
        }
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        try {
            final ViewHolder holder;

            // A new row gets a ViewHolder saved as its tag, and recycled rows read it back, so
            // every row view from this adapter carries its holder.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.list_item_eq_preset, parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // The listener is replaced on every bind because a recycled row may last have shown
            // another position; the captured position keeps clicks reporting the current row. The
            // listener field is read at click time, so assigning it later still takes effect.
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
            // An exception while inflating or binding is only logged, and the list gets null for
            // that row.
            ErrorLogger.log(e);
        }

        return null;
    }

    public final void bindItem(int position, ViewHolder holder) {
        final ParcelableSong item = getItem(position);

        // A null item leaves the row exactly as it was last bound.
        if (item != null) {
            holder.cover.setText(item.title);

            // The row at the dialog's selected index is drawn highlighted
            final boolean selected = (selectionState != null &&
                    position == ((ListDialog) selectionState).selectedValue);

            // kind 1 gets the attrIconEQ icon and a hidden button; every other kind gets the
            // attrIconEQUser icon and a visible button.
            holder.title.setImageDrawable(ThemeUtils.getDrawable((item.kind == 1) ?
                            R.attr.attrIconEQ : R.attr.attrIconEQUser,
                    getContext().getTheme()));

            holder.button.setVisibility((item.kind == 1) ? View.GONE : View.VISIBLE);
            // The bass boost icon follows the item's own selected flag and is separate from the
            // dialog highlight worked out above.
            holder.bassBoostIcon.setVisibility(item.selected ? View.VISIBLE : View.GONE);

            // Both branches tint all three views, so a recycled row loses any earlier highlight;
            // SRC_ATOP keeps each drawable's alpha and replaces its colour.
            if (selected) {
                holder.cover.setTextColor(selectedColor);
                holder.title.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
                holder.button.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.cover.setTextColor(normalColor);
                holder.title.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
                holder.button.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Caches a row's child views so binding skips findViewById; dispose drops the references.
     */
    public static final class ViewHolder implements Disposable {
        public TextView cover;
        public ImageView title, bassBoostIcon;
        public CustomImageButton button;

        public ViewHolder(View view) {
            cover = (TextView) view.findViewById(R.id.label);
            title = (ImageView) view.findViewById(R.id.image);
            bassBoostIcon = (ImageView) view.findViewById(R.id.image_bass_boost);
            button = (CustomImageButton) view.findViewById(R.id.button);
        }

        @Override
        public final void dispose() {
            cover = null;
            title = null;
            bassBoostIcon = null;
            button = null;
        }
    }
}

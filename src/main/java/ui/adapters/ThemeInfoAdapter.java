/*
 * Fills grid cells with a ThemeItem's image and a name taken from a string array resource. getView
 * reuses or inflates a cell and caches its image and label in a ViewHolder tag. It then sets the
 * image from colorId and the label from element themeId of the array named by entriesResId. Errors
 * during binding are logged and the cell is still returned.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassette.R;

import java.util.ArrayList;

import app.theme3.ThemeItem;
import artwork.model.Disposable;
import logging.ErrorLogger;

public final class ThemeInfoAdapter extends ArrayAdapter<ThemeItem> {
    public ThemeInfoAdapter(Context context, ArrayList<ThemeItem> source) {
        super(context, 0, source);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.grid_item_theme_info, parent, false);
            holder = new ViewHolder(view);

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        try {
            ThemeItem item = getItem(position);

            if (item != null) {
                holder.icon.setImageResource(item.colorId);
                Context context = this.getContext();

                // The label stays empty when themeId is past the end, e.g. a 3-entry array with
                // themeId 3; a negative themeId throws and is caught below.
                String[] entries = context.getResources().getStringArray(item.entriesResId);

                String label = "";

                if (entries != null && entries.length > item.themeId)
                    label = entries[item.themeId];

                holder.label.setText(label);
            }
        } catch (Exception e) {
            // The view is still returned, so a recycled cell may keep content from its previous
            // item.
            ErrorLogger.log(e);
        }

        return view;
    }

    public static final class ViewHolder implements Disposable {
        public ImageView icon;
        public TextView label;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.image);
            label = (TextView) view.findViewById(R.id.label);
        }

        @Override
        public final void dispose() {
            icon = null;
            label = null;
        }
    }
}

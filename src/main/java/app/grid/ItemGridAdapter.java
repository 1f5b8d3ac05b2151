/*
 * Binds each meter style to a cell of the VU meter grid layout, reusing a recycled cell when the
 * grid gives one. The cell shows the style's icon resource and its title and subtitle string
 * resources. A binding failure is logged, and the cell is returned as far as binding got.
 */
package app.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassette.R;

import app.catalog.EntryList;
import logging.ErrorLogger;

/**
 * Grid of VU meter styles: preview image, name and label of each.
 */
public final class ItemGridAdapter extends ArrayAdapter<GridItem> {
    public ItemGridAdapter(Context context, EntryList items) {
        // EntryList serves as the adapter's backing list of GridItem.
        super(context, 0, items);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_vu_meter, parent, false);
        }
        try {
            GridItem item = getItem(position);
            if (item != null) {
                ((ImageView) view.findViewById(R.id.image)).setImageResource(item.iconRes);
                ((TextView) view.findViewById(R.id.labelName)).setText(item.title);
                ((TextView) view.findViewById(R.id.labelDescription)).setText(item.subtitle);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return view;
    }
}

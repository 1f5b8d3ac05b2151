/*
 * Fills one grid cell for each package item, with only the item's key in the name label. A
 * recycled cell is reused when the grid passes one, and the cassette cell layout is inflated
 * otherwise.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syterel.compactcassette.R;

import java.util.ArrayList;

import artwork.PackageItem;
import logging.ErrorLogger;

/**
 * Grid of cassette packages offered in the store, each shown by its package name.
 */
public final class PackageGridAdapter extends ArrayAdapter<PackageItem> {
    public PackageGridAdapter(Context context, ArrayList<PackageItem> items) {
        super(context, 0, items);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_cassette, parent, false);
        }
        // A failure while binding is logged and the cell is returned as it is, so one bad item
        // does not stop the grid from drawing.
        try {
            final PackageItem item = getItem(position);
            if (item != null) {
                ((TextView) view.findViewById(R.id.labelName)).setText(item.key);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return view;
    }
}

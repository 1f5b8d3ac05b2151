/*
 * Binds each cassette to a cell of the cassette grid layout, reusing the recycled cell when one is
 * given. The preview is cleared and then loaded by a BitmapLoadTask, and the labels are filled
 * from the item's fields. A binding error is logged and leaves the cell as far as binding got.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassette.R;

import java.util.ArrayList;

import app.loader.BitmapLoadTask;
import cassette.CassetteInfo;
import logging.ErrorLogger;

/**
 * Grid of cassettes: preview image, name, tape type, and year with country of each.
 */
public final class PackageListAdapter extends ArrayAdapter<CassetteInfo> {
    public PackageListAdapter(Context context, ArrayList<CassetteInfo> items) {
        super(context, 0, items);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_cassette, parent, false);
        }
        try {
            final CassetteInfo item = getItem(position);
            if (item != null) {
                final ImageView image = view.findViewById(R.id.image);
                // Clearing first keeps a recycled cell from showing the previous cassette's
                // picture until the new load sets one.
                image.setImageDrawable(null);
                new BitmapLoadTask(getContext(), image).execute(item);
                ((TextView) view.findViewById(R.id.labelName)).setText(item.name);
                // tapeType counts from 1 into the tape_types array: with three names, tapeType 2
                // shows types[1], while 0 or 4 leaves the label empty.
                final String[] types = getContext().getResources().getStringArray(R.array.tape_types);
                ((TextView) view.findViewById(R.id.labelType)).setText(item.tapeType >= 1 && item.tapeType <= types.length ? types[item.tapeType - 1] : "");
                // The year is shown only when positive, and the country is added only for type 1
                // with a country string: year Y and country C give "Y, C", while no year gives ",
                // C".
                String description = item.year > 0 ? String.valueOf(item.year) : "";
                if (item.type == 1 && item.countryRes != 0) {
                    description = description + ", " + getContext().getString(item.countryRes);
                }
                ((TextView) view.findViewById(R.id.labelDescription)).setText(description);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return view;
    }
}

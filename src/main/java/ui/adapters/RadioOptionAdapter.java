/*
 * Shows strings as radio-style option rows in a ListDialog. The constructor reads the off and on
 * radio drawables and the normal and selected colours from the theme. getView reuses or inflates a
 * row and passes it to bindItem, which sets the text. bindItem also sets the label colour and
 * radio icon depending on whether the position equals the dialog's selectedValue. Nothing here
 * catches exceptions, so errors from theme reading or binding reach the caller.
 */
package ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassette.R;

import java.util.ArrayList;

import app.dialog2.ListDialog;
import artwork.model.Disposable;
import ui.SkinAware;

public final class RadioOptionAdapter extends ArrayAdapter<String> {
    /**
     * Cast to ListDialog in bindItem, so any non-null value must be a ListDialog.
     */
    public final SkinAware selectionState;
    public int normalColor, selectedColor;
    /**
     * Null when the theme lacks the attribute; bindItem then leaves the row's image unchanged.
     */
    public Drawable normalIcon, selectedIcon;

    public RadioOptionAdapter(Context context, ArrayList<String> source,
                              SkinAware selectionState) {
        super(context, R.id.label, source);
        this.selectionState = selectionState;

        final Resources.Theme theme = context.getTheme();
        final int[] attrs = new int[] {
                R.attr.attrRadioButtonOff,
                R.attr.attrRadioButtonOn,
                R.attr.attrDialogValueForeground,
                R.attr.attrDialogValueForegroundSelected
        };

        // Indices follow attrs: 0 and 1 are the off and on drawables, 2 and 3 the normal and
        // selected colours.
        final TypedArray a = theme.obtainStyledAttributes(attrs);
        normalIcon = a.getDrawable(0);
        selectedIcon = a.getDrawable(1);

        final int undefined = 0;

        // 0, which is transparent, when the theme does not define the colour.
        normalColor = a.getColor(2, undefined);
        selectedColor = a.getColor(3, undefined);

        a.recycle();
    }

    @Override
    public final View getView(final int position, final View convertView,
                              ViewGroup parent) {
        ViewHolder holder;
        // Copied into a local because the parameter is final and a new row may have to be
        // inflated.
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.list_item_option, parent, false);
            holder = new ViewHolder(view);

            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        bindItem(position, view, holder);
        return view;
    }

    public final void bindItem(int position, View view, ViewHolder holder) {
        final String item = getItem(position);
        holder.title.setText(item);

        // The row at the dialog's selected index shows the "on" radio icon
        boolean selected = (selectionState != null &&
            position == ((ListDialog) selectionState).selectedValue);

        // With selectedValue 2, only row 2 gets the selected colour and the on icon; every other
        // row gets the normal ones.
        if (selected) {
            ((TextView) view.findViewById(R.id.label)).setTextColor(selectedColor);

            ImageView image = ((ImageView) view.findViewById(R.id.image));

            // Without a themed icon the image keeps whatever drawable it already had.
            if (selectedIcon != null)
                image.setImageDrawable(selectedIcon);
        } else {
            ((TextView) view.findViewById(R.id.label)).setTextColor(normalColor);

            ImageView image = ((ImageView) view.findViewById(R.id.image));

            if (normalIcon != null)
                image.setImageDrawable(normalIcon);
        }
    }

    /**
     * Only the title is cached; bindItem finds the label and image again through findViewById on
     * the row.
     */
    public static final class ViewHolder implements Disposable {
        public TextView title;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.label);
            ImageView image = (ImageView) view.findViewById(R.id.image);
        }

        @Override
        public final void dispose() {
            title = null;
        }
    }
}

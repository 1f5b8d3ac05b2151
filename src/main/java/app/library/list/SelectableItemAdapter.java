/*
 * Base for the library adapters whose items can be toggled. The constructor prepares the radio
 * on/off drawables and a tile padding once. applySelectionMode then switches each bound row
 * between its normal action button and a radio icon, following a per-list boolean preference.
 */
package app.library.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import artwork.model.Toggleable;
import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;
import com.syterel.views.Views.CustomImageButton;

import logging.ErrorLogger;
import app.settings2.SettingsPrefs;
import adapters.BaseListAdapter;

import java.util.List;

public class SelectableItemAdapter<T extends Toggleable> extends BaseListAdapter<T> {

    /**
     * 16 dp in pixels, for example 32 at a density of 2.0; it stays 0 if reading the display
     * metrics throws.
     */
    public int selectionPadding = 0;

    public Drawable offDrawable;
    public Drawable onDrawable;

    public SelectableItemAdapter(
            Context context,
            List<T> itemList) {

        super(context, itemList);

        try {

            // Selection padding

            selectionPadding = (int) (16 * getContext().getResources()
                    .getDisplayMetrics()
                    .density);

            // Resources

            int[] attrsArray = new int[]{R.attr.attrRadioButtonOff, R.attr.attrRadioButtonOn};

            // Both drawables come from the current theme's attributes, and the TypedArray is
            // recycled right after, as the platform requires.
            TypedArray typedArray = getContext().getTheme()
                    .obtainStyledAttributes(attrsArray);

            offDrawable = typedArray.getDrawable(0);
            onDrawable = typedArray.getDrawable(1);

            typedArray.recycle();

        } catch (Exception e) {
            // A failure is logged and construction goes on, leaving any drawable that was not read
            // as null.
            ErrorLogger.log(e);
        }
    }

    public final void applySelectionMode(
            String key,
            Toggleable item,
            CustomImageButton button,
            ImageView radioButton,
            ImageView image) {

        // The flag is stored as key plus SelectionMode, for example albumsSelectionMode for the
        // key albums, and defaults to off.
        boolean selectionMode = SettingsPrefs.prefs.getBoolean(key + "SelectionMode", false);

        int visibility = selectionMode ? View.GONE : View.VISIBLE;

        button.setVisibility(visibility);

        if (radioButton != null) {

            visibility = selectionMode ? View.VISIBLE : View.GONE;

            radioButton.setVisibility(visibility);

            if (selectionMode) {

                applyRadioIcon(item, radioButton);
            }

            ViewParent parent = radioButton.getParent();

            // Padding is written in both states, including 0 when selection mode is off, so a
            // recycled row never keeps the previous item's inset.
            if (parent instanceof ViewGroup) {

                ((ViewGroup) parent).setPadding(0, 0, selectionMode ? ScreenMetrics.dpToPx(getContext(), 12) : 0, 0);
            }
        }

        int mode = SettingsPrefs.getTileMode(key, 2);

        // The image is indented only in selection mode with the tile layout (mode 2); list rows
        // are not shifted.
        image.setPadding((selectionMode && mode == 2) ? selectionPadding : 0, 0, 0, 0);
    }

    /**
     * Views that are not ImageViews are ignored. Errors, such as a null item, are logged instead
     * of thrown.
     */
    public final void applyRadioIcon(Toggleable item, View view) {

        try {

            if (view instanceof ImageView)
                ((ImageView) view)
                        .setImageDrawable(item.isEnabled() ? onDrawable : offDrawable);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

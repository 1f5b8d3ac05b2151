/*
 * A titled grid of cassettes that the user picks from. Tapping an item highlights its row and
 * hands a clone of the CassetteInfo to the PlayerCallbacks screen. It then selects that cassette's
 * id in the catalog navigator and switches the main page to 1. dispose releases the grid's views
 * when the container is discarded.
 */
package app.view2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.activity.Catalogs;

import com.google.android.gms.internal.ads.Screens;
import com.google.android.gms.internal.ads.xj0;
import com.syterel.compactcassette.R;

import app.player3.PlayerCallbacks;
import app.theme.ThemeColors;
import artwork.model.Disposable;
import cassette.CassetteInfo;
import logging.ErrorLogger;
import theme.ThemeUtils;

public final class PresetGridView extends LinearLayout
        implements Disposable, AdapterView.OnItemClickListener {

    public GridView gridView;
    public TextView titleView;
    public View selectedItem;

    public PresetGridView(Context context) {
        super(context);
        // If inflation fails, the error is logged and gridView and titleView stay null, which is
        // why the setters below check them first.
        try {
            inflate(getContext(), R.layout.view_cassette_container, this);
            this.titleView = findViewById(R.id.textTitle);
            this.gridView = findViewById(R.id.grid);
            this.gridView.setOnItemClickListener(this);
        } catch (Exception ex) {
            try {
                ErrorLogger.log(ex);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Setters are no-ops when inflation failed.
     */
    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void setNumColumns(int numColumns) {
        if (this.gridView != null) {
            this.gridView.setNumColumns(numColumns);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.gridView != null) {
            this.gridView.setAdapter(adapter);
        }
    }

    /**
     * Keeps one highlighted row at a time. The previous row gets a transparent background and
     * theme text colors, then the new row gets the selected background and white text. Clicking
     * the same row again skips the reset.
     */
    public final void highlightItem(View view) {
        try {
            if (this.selectedItem != null && this.selectedItem != view) {
                // Each row view must contain the labelName, labelType and labelDescription views;
                // a missing one throws, and the remaining steps are skipped and only logged.
                this.selectedItem.setBackgroundColor(Color.TRANSPARENT);
                ((TextView) this.selectedItem.findViewById(R.id.labelName)).setTextColor(ThemeColors.textColorPrimary);
                ((TextView) this.selectedItem.findViewById(R.id.labelType)).setTextColor(ThemeColors.textColorPrimary);
                ((TextView) this.selectedItem.findViewById(R.id.labelDescription)).setTextColor(ThemeColors.textColorSecondary);
            }
            this.selectedItem = view;
            this.selectedItem.setBackground(ThemeUtils.resolveDrawable(R.attr.attrSelectedItemBackground, getContext().getTheme()));
            ((TextView) this.selectedItem.findViewById(R.id.labelName)).setTextColor(Color.WHITE);
            ((TextView) this.selectedItem.findViewById(R.id.labelType)).setTextColor(Color.WHITE);
            ((TextView) this.selectedItem.findViewById(R.id.labelDescription)).setTextColor(Color.WHITE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Items must be CassetteInfo; other item types throw a ClassCastException, which is
            // logged.
            CassetteInfo cassetteInfo = (CassetteInfo) parent.getItemAtPosition(position);
            if (cassetteInfo != null) {
                highlightItem(view);
                PlayerCallbacks callbacks = Screens.find(PlayerCallbacks.class);
                if (callbacks != null) {
                    // A clone is passed, so later changes made through the callbacks do not reach
                    // the adapter's item.
                    callbacks.setCollection(cassetteInfo.clone());
                    Catalogs.navigator.selectCassette(cassetteInfo.id);
                }
                // The page switch happens even when no PlayerCallbacks screen was found.
                if (Screens.mainActivity() != null) {
                    Screens.mainActivity().pageSwitcher.switchTo(1);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void dispose() {
        try {
            xj0.releaseRows(this.gridView);
            ThemeUtils.releaseView(this.gridView);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

/*
 * Shows a dialog with a grid of themes and reports the chosen one. onCreateView inflates the
 * layout, checks that six required views exist, builds the GridHolder binding, wires the buttons
 * and fills the grid from themes. A click is handled by ThemeItemClickListener, which calls
 * listener and dismisses the dialog. themes must be set before the view is created, while listener
 * is read only at click time.
 */
package app.theme3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.ah;
import com.syterel.compactcassette.R;
import com.syterel.views.Views.Containers.WrappableGrid;

import app.dialog2.BaseDialog;
import app.grid.GridHolder;
import logging.ErrorLogger;
import ui.adapters.ThemeInfoAdapter;

import java.util.ArrayList;

public class ThemeDialogFragment extends BaseDialog {
    public static final int DEFAULT_INDEX = 0;

    public OnThemeSelectedListener listener;
    public ArrayList<ThemeItem> themes;

    public GridHolder binding;

    public interface OnThemeSelectedListener {
        void onThemeSelected(ThemeItem theme);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_theme, container, false);
        // every view the layout is required to contain must be present
        int id = R.id.grid_themes;
        WrappableGrid grid = (WrappableGrid) ah.findView(view, R.id.grid_themes);
        if (grid != null) {
            id = R.id.image;
            if (ah.findView(view, R.id.image) != null) {
                id = R.id.negative_button;
                if (ah.findView(view, R.id.negative_button) != null) {
                    id = R.id.positive_button;
                    if (ah.findView(view, R.id.positive_button) != null) {
                        id = R.id.scroll_view;
                        if (ah.findView(view, R.id.scroll_view) != null) {
                            id = R.id.txt_title;
                            if (ah.findView(view, R.id.txt_title) != null) {
                                // The inflated root is cast to LinearLayout, so the layout's root
                                // must be one.
                                LinearLayout layout = (LinearLayout) view;
                                binding = new GridHolder(layout, grid);
                                rootView = layout;

                                // bindButtons is outside the try, so an exception there escapes
                                // onCreateView, while adapter errors below are only logged.
                                bindButtons();

                                try {
                                    if (themes != null) {
                                        ThemeInfoAdapter adapter = new ThemeInfoAdapter(rootView.getContext(), themes);
                                        binding.grid.setAdapter(adapter);
                                        binding.grid.setOnItemClickListener(new ThemeItemClickListener(this));
                                    } else {
                                        // With no themes the grid gets no adapter and no click
                                        // listener, so it shows nothing.
                                        binding.grid.setAdapter(null);
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                                return rootView;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}

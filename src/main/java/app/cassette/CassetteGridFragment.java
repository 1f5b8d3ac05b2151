/*
 * Builds the standard cassette layout. When the stored page state is 2, it binds six category
 * grids from the inflated cassette view and sets their column counts. It then fills each grid with
 * a PackageListAdapter over one catalog group on later main-thread messages. A tap on any grid row
 * highlights it, hands the chosen cassette to the player screen if one is found, and switches the
 * main page. The single selectedView field is shared by all six grids, so at most one row is
 * highlighted at a time.
 */
package app.cassette;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.activity.Catalogs;

import com.google.android.gms.internal.ads.GridColumns;
import com.google.android.gms.internal.ads.Screens;
import com.google.android.gms.internal.ads.xj0;
import com.syterel.compactcassette.R;

import java.util.Calendar;

import app.prefs2.Analytics;
import logging.ErrorLogger;
import app.catalog.CassetteCatalog;
import app.player3.PlayerCallbacks;
import app.theme.ThemeColors;
import app.adapter.PackageListAdapter;
import cassette.CassetteInfo;
import theme.ThemeUtils;

public class CassetteGridFragment extends CassetteSelectionFragment implements AdapterView.OnItemClickListener {
    public GridView antique60Grid;
    public GridView vintage70Grid;
    public GridView classic80Grid;
    public GridView classic90Grid;
    public GridView deluxeGrid;
    public GridView reelsGrid;
    public View selectedView;

    /**
     * Moves the selected look from the previous row to view: the old row gets a transparent
     * background and primary or secondary theme text colours, and the new row gets the theme's
     * selected-item drawable and white text. Tapping the same row again skips the reset step. Any
     * exception is logged, so a failure can leave the highlight partly applied.
     */
    private void highlightSelection(View view) {
        try {
            if (selectedView != null && selectedView != view) {
                selectedView.setBackgroundColor(Color.TRANSPARENT);
                ((TextView) selectedView.findViewById(R.id.labelName)).setTextColor(ThemeColors.textColorPrimary);
                ((TextView) selectedView.findViewById(R.id.labelType)).setTextColor(ThemeColors.textColorPrimary);
                ((TextView) selectedView.findViewById(R.id.labelDescription)).setTextColor(ThemeColors.textColorSecondary);
            }

            selectedView = view;
            selectedView.setBackground(ThemeUtils.resolveDrawable(R.attr.attrSelectedItemBackground, this.getContext().getTheme()));
            ((TextView) selectedView.findViewById(R.id.labelName)).setTextColor(Color.WHITE);
            ((TextView) selectedView.findViewById(R.id.labelType)).setTextColor(Color.WHITE);
            ((TextView) selectedView.findViewById(R.id.labelDescription)).setTextColor(Color.WHITE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void populateCassetteView() {
        try {
            // Runs the base step first, which cancels pending bitmap loads, before any grid gets a
            // new adapter.
            super.populateCassetteView();

            // Grids exist only in the standard layout (state 2). In other states this override
            // adds nothing beyond the base step.
            if (Analytics.getPageCassettesState() == 2) {
                int columns = GridColumns.count(getActivity());

                this.antique60Grid = (GridView) cassetteView.findViewById(R.id.grid_antique60);
                this.antique60Grid.setOnItemClickListener(this);
                // This first grid uses one column, while the other five share the count returned
                // by GridColumns.count.
                this.antique60Grid.setNumColumns(1);

                View cassetteTitle = cassetteView.findViewById(R.id.the_60th_anniversary_title);
                // The anniversary title is shown only when the device's current calendar year
                // equals this fixed year, and the description copies the title's visibility.
                boolean visible = (Calendar.getInstance().get(Calendar.YEAR) == 2023);
                cassetteTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
                cassetteView.findViewById(R.id.the_60th_anniversary_description).setVisibility(cassetteTitle.getVisibility());

                this.vintage70Grid = (GridView) cassetteView.findViewById(R.id.grid_vintage70);
                this.vintage70Grid.setOnItemClickListener(this);
                this.vintage70Grid.setNumColumns(columns);

                this.classic80Grid = (GridView) cassetteView.findViewById(R.id.grid_classic80);
                this.classic80Grid.setOnItemClickListener(this);
                this.classic80Grid.setNumColumns(columns);

                this.classic90Grid = (GridView) cassetteView.findViewById(R.id.grid_classic90);
                this.classic90Grid.setOnItemClickListener(this);
                this.classic90Grid.setNumColumns(columns);

                this.deluxeGrid = (GridView) cassetteView.findViewById(R.id.grid_deluxe);
                this.deluxeGrid.setOnItemClickListener(this);
                this.deluxeGrid.setNumColumns(columns);

                this.reelsGrid = (GridView) cassetteView.findViewById(R.id.grid_reels);
                this.reelsGrid.setOnItemClickListener(this);
                this.reelsGrid.setNumColumns(columns);

                // Adapters are attached in later main-looper messages at 5, 15, 50 and 150 ms.
                // This method therefore returns with empty grids, and they fill in that order,
                // with group numbers 1 to 6 going to the six grids in field order.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            PackageListAdapter adapter = (PackageListAdapter) antique60Grid.getAdapter();
                            // Each runnable builds a fresh PackageListAdapter from
                            // Catalogs.catalog filtered to one group number, so a repeated
                            // populate replaces the adapters instead of reusing them.
                            CassetteCatalog catalog = Catalogs.catalog.filterByGroup(1);
                            adapter = new PackageListAdapter(getContext(), catalog);
                            antique60Grid.setAdapter(adapter);
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                }, 5L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            PackageListAdapter adapter = (PackageListAdapter) vintage70Grid.getAdapter();
                            CassetteCatalog catalog = Catalogs.catalog.filterByGroup(2);
                            adapter = new PackageListAdapter(getContext(), catalog);
                            vintage70Grid.setAdapter(adapter);
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                }, 15L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            PackageListAdapter adapter = (PackageListAdapter) classic80Grid.getAdapter();
                            CassetteCatalog catalog = Catalogs.catalog.filterByGroup(3);
                            adapter = new PackageListAdapter(getContext(), catalog);
                            classic80Grid.setAdapter(adapter);
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                }, 50L);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            PackageListAdapter adapter = (PackageListAdapter) classic90Grid.getAdapter();
                            CassetteCatalog catalog = Catalogs.catalog.filterByGroup(4);
                            adapter = new PackageListAdapter(getContext(), catalog);
                            classic90Grid.setAdapter(adapter);
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }

                        // The last three grids share one runnable, but each has its own try, so a
                        // failure in one group still lets the following groups load.
                        try {
                            PackageListAdapter adapter = (PackageListAdapter) deluxeGrid.getAdapter();
                            CassetteCatalog catalog = Catalogs.catalog.filterByGroup(5);
                            adapter = new PackageListAdapter(getContext(), catalog);
                            deluxeGrid.setAdapter(adapter);
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }

                        try {
                            PackageListAdapter adapter = (PackageListAdapter) reelsGrid.getAdapter();
                            CassetteCatalog catalog = Catalogs.catalog.filterByGroup(6);
                            adapter = new PackageListAdapter(getContext(), catalog);
                            reelsGrid.setAdapter(adapter);
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }

                }, 150L);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            CassetteInfo cassette = (CassetteInfo) parent.getItemAtPosition(position);
            if (cassette != null) {
                this.highlightSelection(view);

                PlayerCallbacks player = Screens.find(PlayerCallbacks.class);
                if (player != null) {
                    player.setCollection(cassette.clone());
                    Catalogs.navigator.selectCassette(cassette.id);
                }

                if (Screens.mainActivity() != null)
                    Screens.mainActivity().pageSwitcher.switchTo(1);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Called from setMode before the layout is swapped and from onDestroyView. Exceptions are
     * logged rather than thrown to the caller.
     */
    @Override
    public void releaseCassetteView() {
        try {
            xj0.releaseRows(this.antique60Grid);
            xj0.releaseRows(this.vintage70Grid);
            xj0.releaseRows(this.classic80Grid);
            xj0.releaseRows(this.classic90Grid);
            xj0.releaseRows(this.deluxeGrid);
            xj0.releaseRows(this.reelsGrid);

            ThemeUtils.release(this.vintage70Grid);
            ThemeUtils.release(this.classic80Grid);
            ThemeUtils.release(this.classic90Grid);
            ThemeUtils.release(this.deluxeGrid);
            ThemeUtils.release(this.reelsGrid);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

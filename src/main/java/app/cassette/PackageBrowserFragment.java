/*
 * Adds the external layout's available-packages section. In state 3 it binds that grid and its
 * surrounding layout, fills them a few milliseconds later from PackageCollector.collect over
 * MediaSourceManager.sources, and hides the section when nothing is collected. Tapping a package
 * removes the value stored under its key through a ConfigProvider component.
 */
package app.cassette;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.internal.ads.PackageCollector;
import com.google.android.gms.internal.ads.xj0;
import com.syterel.compactcassette.R;

import java.util.ArrayList;

import app.prefs2.Analytics;
import logging.ErrorLogger;
import app.core.ConfigProvider;
import app.core.SortHelper;
import artwork.MediaSourceManager;
import artwork.PackageItem;
import app.adapter.PackageGridAdapter;
import theme.ThemeUtils;

public class PackageBrowserFragment extends CassetteGridFragment {
    public GridView availablePackagesGrid;
    public ViewGroup packagesLayout;

    public final void reloadPackages() {
        try {
            PackageGridAdapter adapter = (PackageGridAdapter) availablePackagesGrid.getAdapter();

            ArrayList<PackageItem> packages = PackageCollector.collect(MediaSourceManager.sources);

            if (packages.size() > 0) {
                availablePackagesGrid.setAdapter(new PackageGridAdapter(getContext(), packages));
                // The column count is the package count capped at 3: 2 packages give 2 columns,
                // and 7 give 3.
                availablePackagesGrid.setNumColumns(Math.max(1, Math.min(3, packages.size())));
                packagesLayout.setVisibility(View.VISIBLE);
            } else {
                // With no packages the adapter is cleared, so stale entries do not remain, and the
                // whole section is hidden.
                availablePackagesGrid.setAdapter(null);
                packagesLayout.setVisibility(View.GONE);
            }

            // The new label is recomputed after each reload, since it also depends on the
            // collected list being non-empty.
            updateNewLabel();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void populateCassetteView() {
        // Runs the standard-grid setup first. In state 3 that part adds nothing, and only the base
        // task cancellation takes effect.
        super.populateCassetteView();

        try {
            if (Analytics.getPageCassettesState() == 3) {
                packagesLayout = (ViewGroup) cassetteView.findViewById(R.id.layout_available_packages);
                availablePackagesGrid = (GridView) cassetteView.findViewById(R.id.grid_available_packages);
                availablePackagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            PackageItem item = (PackageItem) parent.getItemAtPosition(position);
                            if (item != null) {
                                ConfigProvider config = SortHelper.getComponent(ConfigProvider.class);
                                // When no ConfigProvider component is found, the tap does nothing.
                                if (config != null)
                                    config.removeValue(getContext(), item.key);
                            }
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        reloadPackages();
                    }
                }, 5L);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void releaseCassetteView() {
        try {
            xj0.releaseRows(availablePackagesGrid);

            ThemeUtils.release(availablePackagesGrid);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.releaseCassetteView();
    }
}

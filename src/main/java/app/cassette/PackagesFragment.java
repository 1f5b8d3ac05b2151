/*
 * Extends the external layout with one PresetGridView per media source and keeps it in step with
 * MediaSourceManager through two listener lists. populateCassetteView registers for source changes
 * in state 3 and for artwork events in any state, and releaseCassetteView removes those
 * registrations before the parent teardown. A source change rebuilds the packages grid, the
 * per-source grids and the new label, and an artwork event during the standard layout switches to
 * the external one.
 */
package app.cassette;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.ads.GridColumns;
import com.syterel.compactcassette.R;

import java.util.ArrayList;

import app.prefs2.Analytics;
import logging.ErrorLogger;
import app.adapter.PackageListAdapter;
import cassette.CassetteInfo;
import artwork.MediaSource;
import artwork.MediaSourceManager;
import app.view2.PresetGridView;

/**
 * Manages external cassette packages.
 */
public class PackagesFragment extends PackageBrowserFragment implements MediaSourceManager.SourcesChangedListener, MediaSourceManager.ArtworkReadyListener {
    /**
     * Holds the grids from the last rebuild, so each one can be disposed before new grids replace
     * it.
     */
    public final ArrayList<PresetGridView> packageViews = new ArrayList<>();

    /**
     * Reloads external packages.
     */
    public final void rebuildPackageViews() {
        try {
            FragmentActivity activity = getActivity();
            Context context = getContext();

            // Returns without change when the fragment is detached, when the external layout is
            // not active, or when the current cassette view lacks the placeholder.
            if (activity == null||context == null) return;

            if (Analytics.getPageCassettesState() != 3) return;

            LinearLayout packages = cassetteView.findViewById(R.id.package_placeholder);

            if (packages == null) return;

            packages.removeAllViews();

            // Old grids are disposed and forgotten before one titled grid is built per source with
            // that source's items.
            for (PresetGridView view : packageViews) {
                view.dispose();
            }

            packageViews.clear();

            for (MediaSource source : MediaSourceManager.sources) {
                PresetGridView grid = new PresetGridView(context);
                grid.setTitle(source.name);
                grid.setNumColumns(GridColumns.count(activity));
                grid.setAdapter(new PackageListAdapter(context, source.items));

                packages.addView(grid);
                packageViews.add(grid);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void populateCassetteView() {
        super.populateCassetteView();

        try {
            if (Analytics.getPageCassettesState() == 3) {
                MediaSourceManager.sourcesListeners.add(this);
                // The placeholder is filled by a later main-thread message, after this method
                // returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        rebuildPackageViews();
                    }
                }, 5L);
            }

            MediaSourceManager.artworkListeners.add(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void releaseCassetteView() {
        try {
            if (Analytics.getPageCassettesState() == 3)
                MediaSourceManager.sourcesListeners.remove(this);

            MediaSourceManager.artworkListeners.remove(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.releaseCassetteView();
    }

    @Override
    public final void onSourcesChanged() {
        try {
            if (Analytics.getPageCassettesState() == 3) {
                reloadPackages();

                rebuildPackageViews();
                updateNewLabel();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onArtworkReady(CassetteInfo cassette) {
        try {
            if (Analytics.getPageCassettesState() == 2) {
                // The state is stored before setMode because setMode reads the stored state to
                // pick the layout it inflates.
                Analytics.setPageCassettesState(3);

                this.setMode(3);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

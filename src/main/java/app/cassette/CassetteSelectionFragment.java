/*
 * Hosts the cassettes page: a shell with a container and two toggles, where the stored page state
 * decides whether the container holds the standard layout (2) or the external one (3). setMode
 * swaps layouts by syncing the toggles and labels, releasing the old cassette view, inflating the
 * new one, then calling populateCassetteView and updateNewLabel. Subclasses override the populate
 * and release hooks and call up the chain, so the base task cancellation runs before any subclass
 * setup.
 */
package app.cassette;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.internal.ads.PackageCollector;
import com.syterel.compactcassette.R;

import java.util.ArrayList;
import java.util.Iterator;

import app.loader.BitmapLoadTask;
import app.library.lists.SessionFragment;
import app.settings2.SettingsPrefs;
import artwork.MediaSourceManager;
import artwork.PackageItem;
import app.tasks.PendingTasks;
import app.network.AppVersion;
import logging.ErrorLogger;
import app.prefs2.Analytics;
import ui.Refreshable;

public class CassetteSelectionFragment extends app.library.lists.SessionFragment implements Refreshable, View.OnClickListener {
    public View rootView;
    public LinearLayout containerLayout;
    public TextView standardLabel;
    public TextView externalLabel;
    public ToggleButton standardToggle;
    public ToggleButton externalToggle;
    public View cassetteView;
    /**
     * Starts at 1, which no toggle maps to, so the first setMode with 2 or 3 builds the layout.
     */
    public int mode = 1;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.page_cassettes_ex, container, false);

        try {
            // A binding failure is logged, and the view is still returned even if some fields were
            // left unset.
            this.bindViews();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return this.rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
    }

    public final void bindViews() {
        try {
            ScrollView scrollView = (ScrollView) this.rootView.findViewById(R.id.scroll_view);
            this.containerLayout = (LinearLayout) this.rootView.findViewById(R.id.container);
            this.standardLabel = (TextView) this.rootView.findViewById(R.id.label_standard);
            this.externalLabel = (TextView) this.rootView.findViewById(R.id.label_external);
            this.standardToggle = (ToggleButton) this.rootView.findViewById(R.id.button_standard);

            this.standardToggle.setOnClickListener(this);
            // Each checked-state listener copies the toggle's current text colour to its label, so
            // the label follows the toggle's checked styling.
            this.standardToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (standardToggle != null && standardLabel != null)
                            standardLabel.setTextColor(standardToggle.getCurrentTextColor());
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            });

            this.externalToggle = (ToggleButton) this.rootView.findViewById(R.id.button_external);

            this.externalToggle.setOnClickListener(this);
            this.externalToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (externalToggle != null && externalLabel != null)
                            externalLabel.setTextColor(externalToggle.getCurrentTextColor());
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            });
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void populateCassetteView() {
        // Cancels every still-running bitmap load with interruption and empties the shared list
        // while holding PendingTasks.lock, so code that takes the same lock cannot change the list
        // mid-pass.
        synchronized (PendingTasks.lock) {
            Iterator<app.loader.BitmapLoadTask> iter = PendingTasks.tasks.iterator();

            while (iter.hasNext()) {
                BitmapLoadTask task = iter.next();

                if (task != null && !task.isCancelled())
                    task.cancel(true);
            }

            PendingTasks.tasks.clear();
        }
    }

    public void releaseCassetteView() {
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
    }

    @Override
    public final void onDestroyView() {
        try {
            // Subclass teardown runs before the framework's destroy step, and a failure in it is
            // logged without stopping super.onDestroyView.
            this.releaseCassetteView();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onDestroyView();
    }

    /**
     * Shows the new label only when the collected list is non-empty and the version is recent.
     */
    public final void updateNewLabel() {
        try {
            View newLabel = this.rootView.findViewById(R.id.label_new);

            ArrayList<PackageItem> packages = new ArrayList<>();

            // If collect throws, the error is logged and the list stays empty, which hides the
            // label.
            try {
                ArrayList<PackageItem> availablePackages = PackageCollector.collect(MediaSourceManager.sources);

                if (availablePackages.size() > 0)
                    for (PackageItem item : availablePackages) {
                        packages.add(item);
                    }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            // The list checked here is only filled by the loop above.
            newLabel.setVisibility((packages.size() > 0 && SettingsPrefs.isVersionRecent(AppVersion.code())) ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Shows the layout of the stored cassette mode, after the player changed it.
     */
    @Override
    public final void refresh(boolean force) {
        try {
            setMode(Analytics.getPageCassettesState());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void setMode(int mode) {
        // When the mode equals the last one shown, nothing is rebuilt and the toggles keep their
        // current states.
        if (mode != this.mode) {
            // At most one toggle ends up checked, and a mode other than 2 or 3 unchecks both.
            this.standardToggle.setChecked(mode == 2);
            this.externalToggle.setChecked(mode == 3);

            try {
                if (this.standardToggle != null && this.standardLabel != null)
                    this.standardLabel.setTextColor(this.standardToggle.getCurrentTextColor());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            try {
                if (this.externalToggle != null && this.externalLabel != null)
                    this.externalLabel.setTextColor(this.externalToggle.getCurrentTextColor());
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            // Old content is released before the container is emptied, and only then is the new
            // layout inflated and populated.
            this.releaseCassetteView();
            this.containerLayout.removeAllViews();

            {
                LayoutInflater inflater = (LayoutInflater) (this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

                // The layout is picked from the stored state, not from the mode argument. Every
                // caller here either stores the state first or passes the stored value, so the two
                // agree.
                this.cassetteView = inflater.inflate((Analytics.getPageCassettesState() == 2) ? R.layout.include_cassettes_standard : R.layout.include_cassettes_external, null);
            }

            this.containerLayout.addView(this.cassetteView);
            this.populateCassetteView();
            this.updateNewLabel();
            // The mode is recorded only after the new view is populated, so if an earlier step
            // throws, the next call with the same value rebuilds again.
            this.mode = mode;
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            int id = v.getId();
            if (id != R.id.button_external) {
                if (id != R.id.button_standard)
                    return;
                // Clicking a ToggleButton flips its checked state, so it is set back to checked
                // here. Tapping the active toggle therefore keeps it on and stores the same state
                // again, which setMode then ignores.
                this.standardToggle.setChecked(true);
                Analytics.setPageCassettesState(2);
            } else {
                this.externalToggle.setChecked(true);
                Analytics.setPageCassettesState(3);
            }

            setMode(Analytics.getPageCassettesState());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

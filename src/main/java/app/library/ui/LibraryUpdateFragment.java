/*
 * Mirrors the library updater's state in two views: a progress view while an update is prepared or
 * running, and a done view that appears after a finished update and then fades out. onViewCreated
 * registers the fragment as an updater listener and sets both views from the current state, and
 * onDestroyView unregisters it. Each later state change passes through onUpdateStateChanged to
 * setUpdateState, and a Done state first asks the subclass to refresh its list.
 */
package app.library.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.syterel.compactcassette.R;

import app.core.SortHelper;
import logging.ErrorLogger;
import updater.LibraryUpdater;
import updater.UpdateListener;
import updater.UpdateState;

public abstract class LibraryUpdateFragment extends SelectableListFragment
    implements UpdateListener
{
    public View updateProgressView;
    public View updateDoneView;
    /**
     * Created on the first setUpdateState call that finds a done view, then reused for every later
     * fade.
     */
    public AlphaAnimation fadeAnimation;
    @Override
    public abstract void refresh(boolean changes);
    @Override
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        try {
            updateProgressView = view.findViewById(R.id.library_update_process);
            updateDoneView = view.findViewById(R.id.library_update_done);
            LibraryUpdater libraryUpdater = SortHelper.getComponent(LibraryUpdater.class);
            if (libraryUpdater != null) {
                libraryUpdater.getListeners().add(this);
                // Prepared counts as processing, so an update queued before the view existed still
                // shows the progress view.
                boolean processing = libraryUpdater.getState() == UpdateState.Running ||
                    libraryUpdater.getState() == UpdateState.Prepared;
                setUpdateState(processing, false);
            } else {
                setUpdateState(false, false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * For example, setUpdateState(false, true) hides progress and shows the done view, and 3000 ms
     * later starts a 500 ms fade whose end hides it again; either view may be null and is then
     * skipped.
     */
    public final void setUpdateState(boolean processing, boolean done) {
        try {
            if (updateProgressView != null) {
                updateProgressView.setVisibility(processing ? View.VISIBLE : View.GONE);
            }
            if (updateDoneView != null) {
                if (fadeAnimation == null) {
                    fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
                    fadeAnimation.setDuration(500);
                    fadeAnimation.setAnimationListener(new FadeOutAnimationListener(this));
                }
                updateDoneView.setVisibility(done ? View.VISIBLE : View.GONE);
                if (done) {
                    updateDoneView.postDelayed(
                        new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    updateDoneView.startAnimation(fadeAnimation);
                                } catch (Exception ex) {
                                    ErrorLogger.log(ex);
                                }
                            }
                        },
                        3000L);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            LibraryUpdater libraryUpdater = SortHelper.getComponent(LibraryUpdater.class);
            if (libraryUpdater != null) {
                // Without removal, the updater's listener list keeps this fragment after its views
                // are destroyed.
                libraryUpdater.getListeners().remove(this);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        super.onDestroyView();
    }

    @Override
    public final void onUpdateStateChanged(UpdateState value) {
        try {
            if (value == UpdateState.Running || 
                value == UpdateState.Prepared)
            {
                setUpdateState(true, false);
            } else {
                // Only Done refreshes the list and shows the done view; any other state hides both
                // views.
                boolean changes = value == UpdateState.Done;
                if (changes) {
                    refresh(true);
                    setUpdateState(false, true);
                } else {
                    setUpdateState(false, false);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

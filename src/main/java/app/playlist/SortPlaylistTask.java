/*
 * Sorts the shared playlist on a background thread, showing the view's progress indicator while it
 * runs. The Context and the view are held through weak references and each is null-checked after
 * o_2.referent, so a task that outlives its screen skips the work. doInBackground sorts, reindexes
 * and updates the adapter while holding PlaylistManager.lock, then schedules a save. Success or
 * the exception comes back wrapped in a Result, and onPostExecute hides the progress and logs any
 * error.
 */
package app.playlist;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.widget.o_2;

import java.lang.ref.WeakReference;

import app.core.PlaylistManager;
import app.core.SortHelper;
import app.result.Result;
import playback.SortOrder;
import logging.ErrorLogger;

/**
 * Sorts the playlist asynchronously
 */
public final class SortPlaylistTask extends AsyncTask<SortOrder, Void, Result<Boolean>> {

    // region Fields
    public final WeakReference<Context> contextRef;
    public final WeakReference<PlaylistView> viewRef;
    // endregion

    public SortPlaylistTask(Context context, PlaylistView view) {
        contextRef = new WeakReference<>(context);
        viewRef = new WeakReference<>(view);
    }

    // region Overridden Methods
    @Override
    public final void onPreExecute() {
        try {
            PlaylistView view = o_2.referent(viewRef);

            if(view != null) {
                view.showProgress();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final Result<Boolean> doInBackground(SortOrder... args) {
        Result<Boolean> result;

        try {
            Context context = o_2.referent(contextRef);

            // Without a Context nothing is sorted or saved, yet the result is still TRUE.
            if (context != null) {
                // Only the first argument is read, so execute must be given one SortOrder.
                SortOrder order = args[0];

                synchronized (PlaylistManager.lock) {
                    SortHelper.sortItems(context, order, PlaylistManager.playlist);
                    PlaylistManager.reindexTracks();
                    PlaylistManager.updateAdapter();
                }

                // The save is scheduled outside the lock after the sort completes.
                PlaylistManager.persister.schedule(true);
            }

            result = new Result<>(Boolean.TRUE);

        } catch (Exception ex) {
            result = new Result<>(ex);
        }

        return result;
    }

    @Override
    public final void onPostExecute(Result<Boolean> result) {
        try {
            PlaylistView view = o_2.referent(viewRef);

            if(view != null) {
                view.hideProgress();
            }

            Exception ex = result.error;
            if(ex != null) {
                ErrorLogger.log(ex);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    // endregion
}

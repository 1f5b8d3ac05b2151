package tasks;

import android.os.AsyncTask;

import app.core.SortHelper;
import app.vumeter.VuFactory;
import logging.ErrorLogger;
import updater.LibraryUpdater;
import updater.UpdateState;

/**
 * Updates the library: drops the lists kept from earlier reads of the media store (songs, albums,
 * artists, genres, folders), so that the pages read it again when the updater reports Done.
 */
public final class LibraryUpdateTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    public final void onPreExecute() {
        // Runs on the main thread. With no registered updater the task still runs, just without
        // state reports.
        final LibraryUpdater updater = SortHelper.getComponent(LibraryUpdater.class);
        if (updater != null) updater.setState(UpdateState.Running);
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        // Only the references are dropped here. Readers must expect null until the lists are read
        // again.
        VuFactory.currentQueue = null;
        VuFactory.pendingRows = null;
        VuFactory.historyRows = null;
        VuFactory.recentRows = null;
        VuFactory.favoriteRows = null;
        return Boolean.TRUE;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        try {
            final LibraryUpdater updater = SortHelper.getComponent(LibraryUpdater.class);
            // Done is reported on the main thread, after the lists have been cleared.
            if (updater != null) updater.setState(UpdateState.Done);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

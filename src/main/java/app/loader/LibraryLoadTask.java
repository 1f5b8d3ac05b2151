/*
 * Loads the stored playlist from the database in the background and hands it to a listener. Both
 * the listener and the context are held only by weak reference, so the task does not keep either
 * of them alive.
 */
package app.loader;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.widget.o_2;

import logging.ErrorLogger;
import app.result.Result;
import app.playlist.db.PlaylistDatabase;
import tracks.TrackList;
import ui.LoadListener;

import java.lang.ref.WeakReference;

public final class LibraryLoadTask extends AsyncTask<Void, Void, Result<TrackList>> {
    public final WeakReference<Context> contextRef;
    public final WeakReference<LoadListener> listenerRef;

    public LibraryLoadTask(Context context, LoadListener listener) {
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public final Result<TrackList> doInBackground(Void... voids) {
        try {
            Context context = o_2.referent(contextRef);
            if (context == null)
                return new Result<>(new TrackList());
            PlaylistDatabase playlistDb = new PlaylistDatabase(context);
            TrackList finalTrackList = playlistDb.loadPlaylist();
            return new Result<>(finalTrackList);
        } catch (Exception e) {
            return new Result<>(e);
        }
    }

    @Override
    public final void onPostExecute(Result<TrackList> result) {
        // On error the listener is not called; the exception is only logged.
        if (result.error != null)
            ErrorLogger.log(result.error);
        else {
            LoadListener listener = o_2.referent(listenerRef);
            if (listener != null)
                listener.onPlaylistLoaded(result.value);
        }
    }
}

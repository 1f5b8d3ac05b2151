/*
 * Loads artwork for one track on a background thread and delivers it to listeners on the main
 * thread. doInBackground wraps the loaded bitmap, or any exception thrown, in a Result.
 * onPostExecute logs an error result; otherwise, when a context is still available and the track
 * is non-null, it stores the track id in the shared static lastTrackId and passes the context and
 * bitmap to every registered listener.
 */
package app.broadcast;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.appcompat.widget.o_2;

import app.model.MediaItem;
import app.result.Result;
import artwork.loader.ArtworkLoader;
import callbacks.CallbackList;
import logging.ErrorLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ArtworkLoadTask extends AsyncTask<Void, Void, Result<Bitmap>> {
	
	/**
	 * Starts at -1 and is shared by all tasks; each delivery overwrites it with that task's track
	 * id, so it holds whichever task finished last.
	 */
	public static long lastTrackId = -1L;
	public static final int DEFAULT_VALUE;
	public final ListenerList listeners = new ListenerList();
	public final WeakReference<Context> contextRef;
	public final MediaItem track;

	static {
		DEFAULT_VALUE = 0;
	}
	
	public ArtworkLoadTask(Context context, MediaItem track) {
		contextRef = new WeakReference<>(context);
		this.track = track;
	}
	
	@Override
	public final Result<Bitmap> doInBackground(Void... params) {
		try {
			Context context = o_2.referent(contextRef);
			if (context == null)
				return new Result<Bitmap>((Bitmap) null);
			
			Bitmap output = ArtworkLoader.loadArtwork(track, 0, 0, 1);
			
			return new Result<Bitmap>(output);
		} catch (Exception ex) {
			return new Result<Bitmap>(ex);
		}
	}
	
	@Override
	public final void onPostExecute(Result<Bitmap> result) {
		try {
			if (result.error == null) {
				Context context = o_2.referent(contextRef);
				if (context != null && track != null) {
					lastTrackId = track.id;
					ArrayList<ArtworkListener> items = listeners.callbacks;
					if (items != null) {
						for (ArtworkListener listener : items) {
							listener.onArtworkLoaded(context, result.value);
						}
					}
				}
				
			} else {
				ErrorLogger.log(result.error);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public final class ListenerList extends CallbackList<ArtworkListener> {
	}

	public interface ArtworkListener {
		void onArtworkLoaded(Context context, Bitmap artworkBitmap);
	}
}

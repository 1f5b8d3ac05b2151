/*
 * Delays saving the playlist: schedule(true) posts a single task five seconds ahead and drops any
 * pending one, so repeated calls push the save back. When the task runs, runDelayed saves
 * PlaylistManager.playlist through PlaylistDatabase while holding PlaylistManager.lock. The
 * context is held weakly, so a pending save does not keep it alive.
 */
package app.sorting;

import android.content.Context;
import android.os.Handler;

import androidx.appcompat.widget.o_2;

import app.core.PlaylistManager;
import logging.ErrorLogger;
import app.playlist.db.PlaylistDatabase;
import tracks.TrackList;
import artwork.model.Disposable;

import java.lang.ref.WeakReference;

public final class DelayedNotifier implements Disposable {

	public final WeakReference<Context> context;

	public DelayedNotifier(Context context) {
		this.context = new WeakReference<>(context);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * delayed save runs on that thread.
	 */
	public final Handler handler =  new Handler();
	public final Object lock = new Object();
	public boolean scheduled = false;
	public final Runnable pendingRunnable = new Runnable() {
		@Override
		public void run() {
			runDelayed();
		}
	};
	public final void runDelayed(){
		try {
			// schedule(false) clears the flag and any queued task, so the save goes ahead only if
			// a schedule was still pending.
			boolean wasScheduled = scheduled;
			schedule(false);
			if(!wasScheduled)
				return;

			Context context = o_2.referent(this.context);

			synchronized (PlaylistManager.lock) {
				TrackList playlist = PlaylistManager.playlist;
				if (context == null || playlist == null)
					return;

				new PlaylistDatabase(context).savePlaylist(playlist);
			}
		}
		catch (Exception ex){
			ErrorLogger.log(ex);
		}
	}
	public final void cancelPending(){
		synchronized (lock) {
			if (scheduled)
				handler.removeCallbacks(pendingRunnable);
		}
	}
	public final void schedule(boolean schedule) {
		synchronized (lock) {
			cancelPending();
			if (schedule) {
				// The delay is in milliseconds, so 5000 is five seconds.
				handler.postDelayed(pendingRunnable, 5000);
			}
			scheduled = schedule;
		}
	}

	@Override
	public final void dispose() {
		cancelPending();
	}
}

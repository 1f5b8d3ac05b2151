/*
 * Tells each sources-changed listener that the media source list changed. It posts
 * NotifyListenersTask to the given handler, so the callbacks run on that handler's thread rather
 * than the caller's.
 */
package artwork;

import android.os.Handler;

import artwork.MediaSourceManager.SourcesChangedListener;

import java.util.ArrayList;

public final class ArtworkNotifier implements Runnable
{
	public final Handler handler;

	public ArtworkNotifier(Handler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		NotifyListenersTask task = new NotifyListenersTask();
		handler.post(task);
	}

	public static final class NotifyListenersTask implements Runnable
	{
		@Override
		public final void run()
		{
			ArrayList<SourcesChangedListener> listeners = MediaSourceManager.sourcesListeners.callbacks;
			if (listeners != null)
				for (SourcesChangedListener listener : listeners)
					listener.onSourcesChanged();
		}
	}
}

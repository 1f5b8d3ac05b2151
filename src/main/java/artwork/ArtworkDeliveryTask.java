/*
 * Hands a resolved artwork request to the artwork listeners by posting a task to the given
 * handler, so the listeners run on that handler's thread whichever thread calls run.
 */
package artwork;

import android.os.Handler;

import artwork.MediaSourceManager.ArtworkReadyListener;
import callbacks.CallbackList;
import cassette.CassetteInfo;

import java.util.ArrayList;

public final class ArtworkDeliveryTask implements Runnable
{
	public final Handler        handler;
	public final CassetteInfo request;

	public ArtworkDeliveryTask(Handler handler, CassetteInfo request)
	{
		this.handler = handler;
		this.request = request;
	}

	@Override
	public final void run()
	{
		handler.post(new Runnable() {
			@Override
			public final void run()
			{
				CallbackList<ArtworkReadyListener> listeners = MediaSourceManager.artworkListeners;
				CassetteInfo curRequest = request;
				ArrayList<ArtworkReadyListener> items = listeners.callbacks;
				// A null callbacks list is skipped, so the posted task then does nothing.
				if (items != null) for (ArtworkReadyListener item : items)
					item.onArtworkReady(curRequest);
			}
		});
	}
}

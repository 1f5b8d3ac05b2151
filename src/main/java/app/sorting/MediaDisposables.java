/*
 * Holds a ShuffleOrder and a TrackList; dispose disposes the ShuffleOrder, then sets both fields
 * to null.
 */
package app.sorting;

import tracks.TrackList;
import app.util.ShuffleOrder;
import artwork.model.Disposable;

public final class MediaDisposables implements Disposable {
	public ShuffleOrder disposables = new ShuffleOrder();
	public TrackList media;

	@Override
	public final void dispose(){
		disposables.dispose();
		disposables = null;
		media = null;
	}
}

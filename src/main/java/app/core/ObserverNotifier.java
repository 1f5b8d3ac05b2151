/*
 * Runnable that calls onPlaylistChanged on each observer in PlaylistManager.observers and does
 * nothing when that callback list is null. PlaylistManager posts it to the main thread.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;

public final class ObserverNotifier implements Runnable {
    @Override
    public final void run() {
        ArrayList<PlaylistManager.Observer> callbacks = (ArrayList)PlaylistManager.observers.callbacks;
        if (callbacks != null) {
            Iterator iterator = callbacks.iterator();
            while(iterator.hasNext()) {
                PlaylistManager.Observer observer = (PlaylistManager.Observer)iterator.next();
                observer.onPlaylistChanged();
            }
        }

    }
}

/*
 * Holds one shared playlist in static fields and keeps the adapter, the observers and the
 * scheduled save in step with it. Each mutation changes the list under lock, sets every item's
 * trackNumber to its position, and points the adapter at the list. Then, outside the lock, it may
 * post observer callbacks to the main thread and schedule a save through persister. adapter and
 * persister are assigned from outside and must be set before a call that dereferences them.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import logging.ErrorLogger;

import app.model.MediaItem;
import app.sorting.DelayedNotifier;
import app.sorting.MediaDisposables;

import tracks.TrackList;

import callbacks.CallbackList;

import java.util.Iterator;

public final class PlaylistManager {
    public static final ObserverRegistry observers = new ObserverRegistry();
    /**
     * Guards playlist and the adapter update. In this class, reindexTracks and updateAdapter are
     * only called while it is held.
     */
    public static final Object lock = new Object();
    public static TrackList playlist;
    public static MediaDisposables adapter;
    public static DelayedNotifier persister;

    public static void addTracks(TrackList tracks, boolean replace) {
        synchronized(lock) {
            int initialIndex = 0;
            if (playlist == null) {
                playlist = new TrackList();
                initialIndex = 0;
            } else if (!replace) {
                // Appending continues numbering after the existing items: with 3 items present,
                // two new tracks get trackNumber 3 and 4.
                initialIndex = playlist.size();
            } else {
                // On replace the list is cleared and numbering keeps its starting value of 0.
                playlist.clear();
            }

            Iterator iterator = tracks.iterator();

            while(iterator.hasNext()) {
                // Each item is cloned, so renumbering never touches the caller's items.
                MediaItem track = ((MediaItem)iterator.next()).clone();
                track.trackNumber = initialIndex;
                playlist.add(track);
                ++initialIndex;
            }

            PlaylistManager.updateAdapter();
        }

        // Only a replace notifies observers; an append only schedules a save.
        if (replace) {
            notifyObserversOnMainThread();
        }

        persister.schedule(true);
    }

    public static void addTrack(MediaItem mes, boolean replace) {
        synchronized(lock) {
            int initialIndex = 0;
            if (playlist == null) {
                playlist = new TrackList();
                initialIndex = 0;
            } else if (!replace) {
                initialIndex = playlist.size();
            } else {
                playlist.clear();
                initialIndex = 0;
            }

            MediaItem track = mes.clone();
            track.trackNumber = initialIndex;
            playlist.add(track);
            updateAdapter();
        }

        if (replace) {
            notifyObserversOnMainThread();
        }

        persister.schedule(true);
    }

    public static void clearPlaylist() {
        boolean changed = false;
        synchronized(lock) {
            if (playlist != null) {
                playlist.clear();
                changed = true;
                updateAdapter();
            }
        }

        if (changed) {
            notifyObserversOnMainThread();
            persister.schedule(true);
        }

    }

    public static void removeTrack(MediaItem removeMes) {
        boolean changed = false;
        synchronized(lock) {
            // trackNumber is used as the list index, which works because every mutation keeps
            // numbers equal to positions. Null, out-of-range or missing-playlist input is ignored.
            if (removeMes != null && playlist != null && removeMes.trackNumber >= 0 && removeMes.trackNumber < playlist.size()) {
                playlist.remove(removeMes.trackNumber);
                changed = true;
                // Renumbers the items after the removed one: removing index 1 from items numbered
                // 0, 1, 2 leaves 0, 1.
                reindexTracks();
                updateAdapter();
            }
        }

        // A removal schedules a save but posts no observer notification.
        if (changed) {
            persister.schedule(true);
        }

    }

    /**
     * Not synchronized itself; it relies on the caller holding lock.
     */
    public static void reindexTracks() {
        if (playlist != null) {
            for(int i = 0; i < playlist.size(); ++i) {
                playlist.get(i).trackNumber = i;
            }
        }

    }

    public static void replacePlaylist(TrackList tracks, boolean schedulePersist) {
        synchronized(lock) {
            // The given list itself becomes the playlist, without cloning, and its items are
            // renumbered in place. A null list skips renumbering and the adapter update.
            playlist = tracks;
            reindexTracks();
            updateAdapter();
        }

        notifyObserversOnMainThread();
        if (schedulePersist) {
            persister.schedule(true);
        }

    }

    public static void updateAdapter() {
        if (playlist != null) {
            adapter.media = playlist;
            // After every change the adapter's disposables are reset to match the new playlist
            // size.
            adapter.disposables.reset(playlist.size());
        }

    }

    public static TrackList getPlaylist() {
        return playlist;
    }

    public static void notifyObserversOnMainThread() {
        try {
            // The new thread only posts an ObserverNotifier to a main-looper handler. Callbacks
            // therefore run later on the main thread, never inside the caller's call or lock.
            final Handler handler = new Handler(Looper.getMainLooper());
            (new Thread(new Runnable() {
                public final void run() {
                    ObserverNotifier notifier = new ObserverNotifier();
                    handler.post(notifier);
                }
            })).start();
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }

    }

    public static final class ObserverRegistry extends CallbackList<Observer> {
    }

    public interface Observer {
        void onPlaylistChanged();
    }
}

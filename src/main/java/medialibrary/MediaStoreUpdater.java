/*
 * Watches a media store uri through a content observer and keeps an update state for the library.
 * The constructor starts observing, and dispose must be called to stop it. A change in the store
 * moves the state to Prepared. setState stores each state at once and tells the listeners later on
 * the main thread.
 */
package medialibrary;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import logging.ErrorLogger;
import updater.LibraryUpdater;
import updater.UpdateListener;
import updater.UpdateState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library updater over the media store: it watches the given uri, and a change there while no
 * update runs prepares one. Each state change reaches the listeners on the main thread.
 */
public final class MediaStoreUpdater extends ContentObserver implements LibraryUpdater {
    public final ContentResolver resolver;
    public final Handler handler;
    public final CopyOnWriteArrayList<UpdateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a state set on one thread is seen by onChange and getState on another.
     */
    public volatile UpdateState state;

    public MediaStoreUpdater(ContentResolver resolver, Uri uri) {
        super(new Handler(Looper.getMainLooper()));
        this.resolver = resolver;
        this.handler = new Handler(Looper.getMainLooper());
        // True also reports changes to uris below this one.
        resolver.registerContentObserver(uri, true, this);
    }

    @Override
    public final void onChange(boolean selfChange) {
        // A change while Prepared or Running is dropped, so a busy store prepares one update, not
        // many. After Done, a change gives Prepared.
        if (state != UpdateState.Prepared && state != UpdateState.Running) {
            setState(UpdateState.Prepared);
        }
    }

    @Override
    public final List<UpdateListener> getListeners() {
        return listeners;
    }

    @Override
    public final UpdateState getState() {
        return state;
    }

    @Override
    public final void setState(final UpdateState value) {
        state = value;
        // Posts the captured value, not the field, so each post delivers its own state even if
        // another call replaces the field first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A listener that throws stops the rest for this change.
                    for (UpdateListener listener : listeners) {
                        listener.onUpdateStateChanged(value);
                    }
                } catch (Exception e) {

                    ErrorLogger.log(e);
                }
            }

        });
    }

    @Override
    public final void dispose() {
        resolver.unregisterContentObserver(this);
        // A null token removes every pending notification, so no listener hears of a state after
        // dispose.
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Abstract base for timer-driven components that also listen to the PlaybackBus track-completed
 * and service-state lists. register adds the object to both static lists once, guarded by the
 * registered flag under the object's lock, and unregister removes it again. dispose cancels and
 * drops the timer, then unregisters, each step in its own try so that a failure in the first still
 * runs the second. Tick observers are kept in listeners.
 */
package app.timer;

import app.service.PlaybackBus;
import callbacks.CallbackList;
import logging.ErrorLogger;

public abstract class TimedComponent extends TimerHolder implements PlaybackBus.ServiceStateListener, PlaybackBus.TrackCompletedListener {
    public boolean registered = false;
    public final TickListeners listeners = new TickListeners();

    //=== =======================================================================================

    public final class TickListeners extends CallbackList<Tickable> {}

    //=== =======================================================================================

    @Override public final void dispose() {
        try {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        try {
            unregister();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Cancels the running timer, if any. */
    public final void stop() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /** Starts listening to track completion and service state; the opposite of unregister. */
    public final void register() {
        synchronized (this) {
            if (!registered) {
                PlaybackBus.trackCompletedListeners.add(this);
                PlaybackBus.serviceStateListeners.add(this);

                registered = true;
            }
        }
    }

    public final void unregister() {
        // Returns early without locking when already unregistered; the flag is checked again under
        // the lock before anything is removed.
        if (!registered)
            return;

        synchronized (this) {
            if (registered) {
                PlaybackBus.trackCompletedListeners.remove(this);
                PlaybackBus.serviceStateListeners.remove(this);

                registered = false;
            }
        }
    }

    //=== =======================================================================================

    public interface Tickable {
        void onTick();
    }
}

package callbacks;

import java.util.ArrayList;

/**
 * Listeners of one event. callbacks stays null until the first add, and each change replaces the
 * list, so a listener may add or remove listeners while the current list is being iterated.
 */
public class CallbackList<T> {
    /**
     * Volatile, so readers that do not take the lock still see the newest list; the list a reader
     * holds must not be modified.
     */
    public volatile ArrayList<T> callbacks;

    /** Adds the listener once; adding it again has no effect. */
    public synchronized void add(T callback) {
        ArrayList<T> current = callbacks;
        // contains uses equals, so an equal listener counts as already added.
        if (current != null && current.contains(callback)) return;
        ArrayList<T> updated = current == null ? new ArrayList<T>() : new ArrayList<T>(current);
        updated.add(callback);
        callbacks = updated;
    }

    public synchronized void remove(T callback) {
        ArrayList<T> current = callbacks;
        if (current == null || !current.contains(callback)) return;
        ArrayList<T> updated = new ArrayList<T>(current);
        updated.remove(callback);
        callbacks = updated;
    }
}

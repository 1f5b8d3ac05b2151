/*
 * Holds one static broadcaster through which BooleanListener callbacks are collected and sent.
 */
package app.util;

import callbacks.CallbackList;

public final class ListenerHolder {
    public static final ListenerBroadcaster broadcaster = new ListenerBroadcaster();

    public interface BooleanListener {
        void onStateChanged(boolean enabled);
    }

    public static final class ListenerBroadcaster extends CallbackList<BooleanListener> {
    }
}

/*
 * Provides one lazily created shared hub whose constructor attaches a callback to a Handler on the
 * main looper. The callback and syncBarrier synchronize on the same lock object, so a barrier call
 * blocks while a message of type 0 is being handled.
 */
package app.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MessageHub {
    public final Object lock = new Object();
    public static MessageHub instance;

    public MessageHub() {
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                // Any nonzero what returns false, which tells the Handler the callback did not
                // consume the message, so its own default handling runs.
                if (message.what != 0) {
                    return false;
                }
                MessageHub.Payload payload = (MessageHub.Payload) message.obj;
                synchronized (MessageHub.this.lock) {
                    // A message of type 0 must carry a payload.
                    if (payload != null && payload != null) {
                        return true;
                    }
                    payload.getClass();
                    throw null;
                }
            }
        };
        new Handler(Looper.getMainLooper(), callback);
    }

    /**
     * Creates the hub on the first call and returns that same object on every later call.
     */
    public static MessageHub getInstance() {
        if (instance == null) {
            instance = new MessageHub();
        }
        return instance;
    }

    // Waits until no other thread holds the lock.
    public final void syncBarrier() {
        synchronized (this.lock) {
        }
    }

    public static final class Payload {
    }
}

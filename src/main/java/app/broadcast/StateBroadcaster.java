package app.broadcast;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.player.PlayerState;
import app.service.BroadcastActions;

/**
 * Sends the playback service's replies as local broadcasts, with the package prefix on the action
 * (received by PlaybackEventReceiver and the widgets' StateReceiver).
 */
public final class StateBroadcaster {
    /** Sends a broadcast without extras, such as "broadcasting.TRACK_COMPLETED". */
    public static void broadcastAction(Context context, String action) {
        // Local broadcasts reach only receivers in this process. Every action gets the package
        // prefix, so receivers must register the prefixed name.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastActions.withPrefix(action)));
    }

    public static void broadcastState(Context context, PlayerState state) {
        Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.SERVICE_STATE"));
        // Receivers read the state under KEY_SERVICE_STATE.
        intent.putExtra("KEY_SERVICE_STATE", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** The position is in milliseconds from the start of the track. */
    public static void broadcastPosition(Context context, int position) {
        Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.TRACK_POSITION"));
        // The position is sent as an int, so receivers must read it with getIntExtra.
        intent.putExtra("KEY_TRACK_POSITION", position);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

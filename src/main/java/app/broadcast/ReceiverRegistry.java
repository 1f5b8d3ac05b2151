/*
 * Registers a StateReceiver with the local broadcast manager for five actions, each passed through
 * BroadcastActions.withPrefix, keyed by an int the caller supplies. Under one lock, register
 * unregisters any receiver already stored under the same key, records the new one and registers
 * it. Repeat calls for a key therefore replace the earlier receiver.
 */
package app.broadcast;

import android.content.Context;
import android.content.IntentFilter;
import android.util.SparseArray;

import app.service.BroadcastActions;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import widget.StateReceiver;

import java.lang.ref.WeakReference;

public final class ReceiverRegistry {
	public static WeakReference<Context> contextRef;
	public static final SparseArray<ReceiverRecord> receivers = new SparseArray<>();
	public static final Object lock = new Object();

	public static IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.withPrefix("broadcasting.SERVICE_STATE"));
		filter.addAction(BroadcastActions.withPrefix("broadcasting.SERVICE_SESSION_ID"));
		filter.addAction(BroadcastActions.withPrefix("broadcasting.TRACK_INFO"));
		filter.addAction(BroadcastActions.withPrefix("broadcasting.TRACK_POSITION"));
		filter.addAction(BroadcastActions.withPrefix("broadcasting.INVALIDATE_WIDGET"));

		return filter;
	}

	public static void register(Context context, int hashCode, StateReceiver receiver) {
		synchronized (lock) {
			ReceiverRecord record = receivers.get(hashCode);
			if (record != null) {
				try {
					LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
					// A failure to unregister the old receiver is swallowed, so the new
					// registration still goes ahead.
					bm.unregisterReceiver(record.receiver);
				} catch (Exception ignored) {
				}
			}

			ReceiverRecord newRecord = new ReceiverRecord(receiver);
			receivers.append(hashCode, newRecord);

			IntentFilter filter = createFilter();
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
		}
	}
}

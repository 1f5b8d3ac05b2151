/*
 * Pairs a broadcast receiver with the wall-clock time, in milliseconds, when its record was
 * created.
 */
package app.broadcast;

import android.content.BroadcastReceiver;

import widget.StateReceiver;

public final class ReceiverRecord {
	public final BroadcastReceiver receiver;
	public final long registeredAt;

	public ReceiverRecord(StateReceiver receiver) {
		registeredAt = System.currentTimeMillis();
		this.receiver = receiver;
	}
}

/*
 * Holds static playback state shared across the app: the last service state, a soft context
 * reference, a receiver instance, and six listener registries, one per event kind.
 * PlaybackEventReceiver writes serviceState and walks each registry's callbacks list to notify
 * subscribers. Code can therefore react to service events by adding itself to a registry, without
 * holding the receiver or the service.
 */
package app.service;

import android.content.Context;

import callbacks.CallbackList;
import app.model.MediaItem;
import app.player.PlayerState;

import java.lang.ref.SoftReference;

public final class PlaybackBus {
	/**
	 * Receives the state exactly as broadcast, including NotAssigned, after the receiver has tried
	 * to restore the saved track.
	 */
	public interface ServiceStateListener { void onServiceStateChanged(PlayerState serviceState); }
	public interface SessionIdListener { void onSessionId(int id); }
	public interface TrackInfoListener { void onTrackInfoChanged(MediaItem track); }
	public interface PositionListener { void onPositionChanged(int position); }
	public interface TrackCompletedListener { void onTrackCompleted(); }
	public interface ForceExitListener { void onForceExit(); }

	/**
	 * Starts null and is overwritten by the receiver on each SERVICE_STATE broadcast, before any
	 * listener runs.
	 */
	public static PlayerState serviceState;
	/**
	 * The garbage collector may clear a soft reference under memory pressure, so get() can return
	 * null.
	 */
	public static SoftReference<Context> contextRef;
	public static PlaybackEventReceiver receiver;

	/**
	 * Each registry subclass fixes CallbackList to one listener type; the receiver skips dispatch
	 * when a registry's callbacks list is null.
	 */
	public static final class ServiceStateRegistry extends CallbackList<ServiceStateListener> {}
	public static final ServiceStateRegistry serviceStateListeners = new ServiceStateRegistry();

	public static final class SessionIdRegistry extends CallbackList<SessionIdListener> {}
	public static final SessionIdRegistry sessionIdListeners = new SessionIdRegistry();

	public static final class TrackInfoRegistry extends CallbackList<TrackInfoListener> {}
	public static final TrackInfoRegistry trackInfoListeners = new TrackInfoRegistry();

	public static final class PositionRegistry extends CallbackList<PositionListener> {}
	public static final PositionRegistry positionListeners = new PositionRegistry();

	public static final class TrackCompletedRegistry extends CallbackList<TrackCompletedListener> {}
	public static final TrackCompletedRegistry trackCompletedListeners = new TrackCompletedRegistry();

	public static final class ForceExitRegistry extends CallbackList<ForceExitListener> {}
	public static final ForceExitRegistry forceExitListeners = new ForceExitRegistry();
}

/*
 * Turns playback broadcasts into calls on the PlaybackBus listener registries. Each action has its
 * shared prefix removed and is matched against six fixed names; the matching extra is read and
 * handed to every listener of that kind. A SERVICE_STATE of NotAssigned first tries to restore the
 * saved track and position through PlayerController. Exceptions are logged, not rethrown.
 */
package app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.SortHelper;
import logging.ErrorLogger;
import app.model.MediaItem;
import app.player.PlayerState;
import app.player2.PlayerController;
import app.settings2.PlaybackPrefs;

import java.util.ArrayList;

public final class PlaybackEventReceiver extends BroadcastReceiver {
	@Override public void onReceive(Context context, Intent intent) {
		try {
			// An unprefixed action is compared as it is, so it can still match.
			String action = BroadcastActions.stripPrefix(intent.getAction());
			if (action.equals("broadcasting.SERVICE_STATE")) {
				PlayerState serviceState = (PlayerState)intent.getSerializableExtra("KEY_SERVICE_STATE");
				// Stored on the bus before the restore and the listeners, so they see the new
				// state.
				PlaybackBus.serviceState = serviceState;
				if (serviceState == PlayerState.NotAssigned) {
					PlayerController playerController = SortHelper.getComponent(PlayerController.class);
					// Restore the saved track when the service has none assigned
					if (!PlaybackPrefs.trackOrderIdLoaded) {
						// Read from preferences only once, defaulting to -1, then cached through
						// the loaded flag.
						PlaybackPrefs.trackOrderId = PlaybackPrefs.prefs.getInt("TrackOrderId", -1);
						PlaybackPrefs.trackOrderIdLoaded = true;
					}
					int trackOrderId = PlaybackPrefs.trackOrderId;
					long trackMusicId = PlaybackPrefs.getTrackMusicId();
					// -1 in either id means nothing was saved; a null controller also skips the
					// restore.
					if (
						trackOrderId != -1 &&
						trackMusicId != -1 &&
						playerController != null
					) {
						playerController.chooseTrack(trackOrderId, trackMusicId);
						int trackPosition = PlaybackPrefs.getTrackPosition();
						// Only a positive saved position triggers a seek; 0 or less leaves the
						// track where chooseTrack put it.
						if (trackPosition > 0) { playerController.seekTo(trackPosition); }
					}
				}
				ArrayList<PlaybackBus.ServiceStateListener> listeners = PlaybackBus.serviceStateListeners.callbacks;
				if (listeners != null) {
					for (PlaybackBus.ServiceStateListener s : listeners) {
						s.onServiceStateChanged(serviceState); }}}
			else if (action.equals("broadcasting.SERVICE_SESSION_ID")) {
				// -1 is delivered when the extra is absent.
				int sessionId = intent.getIntExtra("KEY_SERVICE_SESSION_ID", -1);
				ArrayList<PlaybackBus.SessionIdListener> listeners = PlaybackBus.sessionIdListeners.callbacks;
				if (listeners != null) {
					for (PlaybackBus.SessionIdListener s : listeners) {
						s.onSessionId(sessionId); }}}
			else if (action.equals("broadcasting.TRACK_INFO")) {
				MediaItem trackInfo = intent.getParcelableExtra("KEY_TRACK_INFO");
				// A missing parcel is dropped without notifying anyone.
				if (trackInfo != null) {
					ArrayList<PlaybackBus.TrackInfoListener> listeners = PlaybackBus.trackInfoListeners.callbacks;
					if (listeners != null) {
						for (PlaybackBus.TrackInfoListener t : listeners) {
							t.onTrackInfoChanged(trackInfo); }}}}
			else if (action.equals("broadcasting.TRACK_POSITION")) {
				int trackPosition = intent.getIntExtra("KEY_TRACK_POSITION", 0);
				// An absent extra yields 0, which is delivered; a negative value such as -1 is
				// dropped.
				if (trackPosition >= 0) {
					ArrayList<PlaybackBus.PositionListener> listeners = PlaybackBus.positionListeners.callbacks;
					if (listeners != null) {
						for (PlaybackBus.PositionListener p : listeners) {
							p.onPositionChanged(trackPosition);
						}}}}
			else if (action.equals("broadcasting.TRACK_COMPLETED")) {
				ArrayList<PlaybackBus.TrackCompletedListener> listeners = PlaybackBus.trackCompletedListeners.callbacks;
				if (listeners != null) {
					for (PlaybackBus.TrackCompletedListener tc : listeners) {
						tc.onTrackCompleted(); }}}
			else if (action.equals("broadcasting.FORCE_EXIT")) {
				ArrayList<PlaybackBus.ForceExitListener> listeners = PlaybackBus.forceExitListeners.callbacks;
				if (listeners != null) {
					for (PlaybackBus.ForceExitListener f : listeners) {
						f.onForceExit(); }}}}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}

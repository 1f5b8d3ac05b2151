/*
 * Reacts to Bluetooth headset state broadcasts by pausing or resuming playback through the
 * PlayerController, each guarded by its own settings flag. After acting it reports the matching
 * route through AudioRouteUtil.reportRoute. The controller is looked up once, when the receiver is
 * created.
 */
package headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.SortHelper;
import app.player2.PlayerController;
import app.settings2.SettingsPrefs;
import logging.ErrorLogger;
import playback.HeadsetEvent;

public final class HeadsetReceiver extends BroadcastReceiver {

	public PlayerController controller;

	{
		try {
			controller = SortHelper.getComponent(PlayerController.class);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Action strings for the Bluetooth headset audio-state and connection-state broadcasts. Both
	 * are handled the same way.
	 */
	public static final String[] bluetoothActions = new String[] {
		"android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED",
		"android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals(bluetoothActions[0])) {
				// A missing extra defaults to 0 and is handled as a disconnect.
				int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
				onHeadsetStateChanged(state);
			}
			if (intent.getAction().equals(bluetoothActions[1])) {
				int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
				onHeadsetStateChanged(state);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public final void onHeadsetStateChanged(int state) {
		// 0 and 2 are BluetoothProfile.STATE_DISCONNECTED and STATE_CONNECTED. Any other value,
		// such as 1 for connecting, does nothing.
		if (state == 0) {
			if (SettingsPrefs.isAutoPause()) {
				// While a wired headset is still plugged in, playback is not paused and no route
				// is reported.
				if (!AudioRouteUtil.isWiredHeadsetConnected(controller.getContext())) {
					controller.sendCommand("PAUSE_BECOMING_NOISY");
					AudioRouteUtil.reportRoute(HeadsetEvent.BluetoothHeadsetDisconnected);
				}
			}
		} else if (state == 2) {
			// Playback resumes only when auto play is enabled, and the route is reported only in
			// that case.
			if (SettingsPrefs.isAutoPlay()) {
				controller.sendCommand("HEADSET_PLUGGED");
				AudioRouteUtil.reportRoute(HeadsetEvent.BluetoothHeadsetConnected);
			}
		}
	}
}

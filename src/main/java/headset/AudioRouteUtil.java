/*
 * Checks whether Bluetooth or wired audio outputs are present, and forwards headset route changes
 * to a ContentRequest component with a simple debounce. On API 23 and later it reads the
 * AudioManager output device list, and on older releases it reads the per-route flags. The two
 * static fields hold the last forwarded route and the time it was sent, and every reportRoute
 * caller in the process shares them. Detection failures are logged and read as "not connected".
 */
package headset;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import app.core.SortHelper;
import artwork.model.ContentRequest;
import logging.ErrorLogger;
import playback.HeadsetEvent;

public final class AudioRouteUtil {

	/**
	 * Wall-clock millis of the last forwarded route change. It is 0 until the first change, so the
	 * first report always passes the 1000 ms check.
	 */
	public static long lastRouteChangeTime;
	/**
	 * Ordinal of the last forwarded route. The start value -1 matches no enum ordinal, so the
	 * first report is never treated as a repeat.
	 */
	public static int lastRoute = -1;

	/**
	 * Returns true when any device's type equals any entry of matchingTypes. A null device array
	 * or an empty type list gives false.
	 */
	public static boolean hasDeviceType(AudioDeviceInfo[] devices, int[] matchingTypes) {
		if (devices != null) {
			for (AudioDeviceInfo device : devices) {
				for (int type : matchingTypes) {
					if (device.getType() == type) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static void reportRoute(final HeadsetEvent route) {
		// A route is forwarded only if it differs from the last one and more than 1000 ms have
		// passed since then. Example: Connected at t=0 is sent and Disconnected at t=600 is
		// dropped. Because lastRoute still holds Connected, a Disconnected at t=1500 is sent.
		if (route.ordinal() != lastRoute) {
			final long now = System.currentTimeMillis();
			if (now - lastRouteChangeTime > 1000) {
				ContentRequest host = SortHelper.<ContentRequest>getComponent(ContentRequest.class);
				// With no ContentRequest component nothing is recorded, so a later call for the
				// same route can still get through.
				if (host != null) {
					host.setContentType(route);
					lastRouteChangeTime = System.currentTimeMillis();
					lastRoute = route.ordinal();
				}
			}
		}
	}

	public static boolean isBluetoothAudioConnected(Context ctx) {
		try {
			AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				// AudioManager.getDevices exists from API 23, so older releases fall back to the
				// route flags.
				if (Build.VERSION.SDK_INT >= 23) {
					final AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
					return AudioRouteUtil.hasDeviceType(devices,
						new int[] { AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP });
				} else {
					return audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn();
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}

	public static boolean isWiredHeadsetConnected(Context ctx) {
		try {
			AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				if (Build.VERSION.SDK_INT >= 23) {
					final AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
					return AudioRouteUtil.hasDeviceType(devices,
						new int[] { AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES });
				} else {
					return audioManager.isWiredHeadsetOn();
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return false;
	}
}

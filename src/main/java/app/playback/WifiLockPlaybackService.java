/*
 * Holds a full-mode Wi-Fi lock for the service and releases it when a track starts playing
 * successfully and whenever the player is released; failures in these steps are logged, not
 * thrown.
 */
package app.playback;

import android.net.wifi.WifiManager;

import app.service.BroadcastActions;
import logging.ErrorLogger;
import app.model.MediaItem;
import app.player.PlayerState;

public abstract class WifiLockPlaybackService extends ErrorHandlingPlaybackService {
    public WifiManager.WifiLock wifiLock;

    @Override
    public final boolean playTrack(MediaItem track, PlayerState nextState) {
        try {
            // Returns true only when the inherited playTrack succeeds; a false result or any
            // exception gives false, and the lock is released only on success.
            if (super.playTrack(track, nextState)) {
                WifiManager.WifiLock lock = wifiLock;
                if (lock != null && lock != null && lock.isHeld()) {
                    wifiLock.release();
                }
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    @Override
    public final void releasePlayer(boolean full) {
        super.releasePlayer(full);
        try {
            WifiManager.WifiLock lock = wifiLock;
            if (lock != null && lock.isHeld()) {
                wifiLock.release();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Created once per service in mode 1, WifiManager.WIFI_MODE_FULL, under a prefixed
            // tag; if creation fails the field stays null and both release paths skip it.
            wifiLock = ((WifiManager) getApplicationContext().getSystemService("wifi"))
                    .createWifiLock(1, BroadcastActions.withPrefix("WiFi.Lock"));
        } catch (Exception e) {
            ErrorLogger.log(e);
            wifiLock = null;
        }
    }
}

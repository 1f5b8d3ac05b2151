/*
 * Turns wired-headset and media broadcasts into commands sent through a PlayerController
 * component. Becoming-noisy and unplug broadcasts pause playback when auto-pause is on and no
 * Bluetooth audio is connected, and a plug broadcast can start playback; wasPlugged carries the
 * plug state between these. Media keys map to commands, and the hook or play-pause key is counted
 * into single, double and triple presses by a runnable posted on a Handler. Locale changes are
 * passed on to registered listeners. Press counting is read and changed under lock.
 */
package com.syterel.mediaservice.HeadsetReceivers;

import logging.ErrorLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import app.core.SortHelper;
import app.player2.PlayerController;
import app.settings2.SettingsPrefs;

import headset.AudioRouteUtil;

import callbacks.CallbackList;

import playback.HeadsetEvent;

import java.util.ArrayList;

public class WiredHeadsetReceiver extends BroadcastReceiver {
    /**
     * Static time, in milliseconds, of the most recent hook or play-pause press.
     */
    public static long lastClickTime = 0;
    /**
     * Number of presses in the current sequence. It is reset by clickRunnable, or when a press
     * arrives too late to join the sequence.
     */
    public static int clickCount = 0;
    public final Object lock = new Object();

    /**
     * Plug broadcasts arriving within 500 ms after this time are ignored.
     */
    public long lastEventTime = 0;
    /**
     * Set from the actual route in the constructor, so the first unplug after registration can
     * pause.
     */
    public boolean wasPlugged = false;
    /**
     * If no component is registered this stays null, and every handler path then throws and is
     * logged by onReceive.
     */
    public PlayerController playbackController;

    public final LocaleListenerList localeListeners = new LocaleListenerList();
    /**
     * True from posting clickRunnable until it finishes running.
     */
    public boolean isCallbackPosted = false;
    /**
     * The no-argument Handler uses the looper of the constructing thread, so clickRunnable runs on
     * that thread.
     */
    public final Handler handler = new Handler();
    // Runs after the multi-click window: a double press skips forward, a triple press skips back,
    // each undoing the playback toggle sent by the first press.
    public final Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                synchronized (lock) {
                    // A count of 1 adds nothing, since the first press already toggled. Counts of
                    // 4 or more are only reset.
                    if (clickCount == 2) {
                        playbackController.sendCommand("NEXT");
                        playbackController.sendCommand("TOGGLE_PLAYBACK");
                    } else if (clickCount == 3) {
                        playbackController.sendCommand("PREV");
                        playbackController.sendCommand("TOGGLE_PLAYBACK");
                    }
                    clickCount = 0;
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            } finally {
                isCallbackPosted = false;
            }
        }
    };

    public WiredHeadsetReceiver() {
        try {
            playbackController = SortHelper.getComponent(PlayerController.class);
            if (playbackController != null) {
                wasPlugged = AudioRouteUtil.isWiredHeadsetConnected(playbackController.getContext());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if ((intent != null) && (intent.getAction() != null)) {
                handleIntent(intent);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final void handleIntent(Intent intent) {
        String action = intent.getAction();

        if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // wasPlugged is cleared whether or not playback pauses.
            if (SettingsPrefs.isAutoPause() && !AudioRouteUtil.isBluetoothAudioConnected(playbackController.getContext())) {
                playbackController.sendCommand("PAUSE_BECOMING_NOISY");
                AudioRouteUtil.reportRoute(HeadsetEvent.WiredHeadsetDisconnected);
            }
            wasPlugged = false;
        } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            if ((System.currentTimeMillis() - lastEventTime) > 500) {
                // A missing state gives -1, which matches neither branch and leaves wasPlugged
                // unchanged.
                int state = intent.getIntExtra("state", -1);
                // Requiring wasPlugged keeps an unplug report without an earlier plug from pausing
                // playback.
                if (state == 0 && SettingsPrefs.isAutoPause() && wasPlugged) {
                    if (!AudioRouteUtil.isBluetoothAudioConnected(playbackController.getContext())) {
                        playbackController.sendCommand("PAUSE_BECOMING_NOISY");
                        AudioRouteUtil.reportRoute(HeadsetEvent.WiredHeadsetDisconnected);
                    }
                } else if (state == 1 && SettingsPrefs.isAutoPlay()) {
                    playbackController.sendCommand("HEADSET_PLUGGED");
                    AudioRouteUtil.reportRoute(HeadsetEvent.WiredHeadsetConnected);
                }

                switch (state) {
                    case 0:
                        wasPlugged = false;
                        break;
                    case 1:
                        wasPlugged = true;
                        break;
                }
            }
        } else if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
            Object keyObject = intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (keyObject != null) {
                KeyEvent keyEvent = (KeyEvent) keyObject;
                // Only key-down events count, so each physical press is counted once.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                    return;

                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        synchronized (lock) {
                            // The first press toggles at once. A later press toggles only when it
                            // comes too late to join the sequence.
                            if (clickCount == 0) {
                                playbackController.sendCommand("TOGGLE_PLAYBACK");
                            } else {
                                double elapsedTime = (double) (System.currentTimeMillis() - lastClickTime);
                                // Integer division gives 425 ms for a count of 1 or 2, and 1275 ms
                                // for a count of 3. A second press 425 ms or more after the first
                                // starts a new sequence.
                                double wantedTime = ((double) (clickCount / 2) + 0.5) * 850D;
                                if (elapsedTime >= wantedTime) {
                                    if (isCallbackPosted) {
                                        handler.removeCallbacks(clickRunnable);
                                    }
                                    clickCount = 0;
                                    playbackController.sendCommand("TOGGLE_PLAYBACK");
                                }
                            }

                            lastClickTime = System.currentTimeMillis();
                            clickCount++;
                            // Reposting on every press makes the runnable fire 850 ms after the
                            // last press. For example, presses at 0, 300 and 600 ms reach a count
                            // of 3, and at 1450 ms the runnable sends PREV.
                            handler.removeCallbacks(clickRunnable);
                            handler.postDelayed(clickRunnable, 850L);
                            isCallbackPosted = true;
                        }
                        break;

                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        playbackController.sendCommand("NEXT");
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        playbackController.sendCommand("PREV");
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        playbackController.sendCommand("PLAY");
                        break;

                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        // The pause key sends the same toggle command as play-pause.
                        playbackController.sendCommand("TOGGLE_PLAYBACK");
                        break;

                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        playbackController.sendCommand("STOP");
                        break;
                }
            }
        } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            // Listeners are called in list order on the thread that delivers the broadcast.
            ArrayList<LocaleListener> listeners = localeListeners.callbacks;
            if (listeners != null) {
                for (LocaleListener listener : listeners) {
                    listener.onLocaleChanged();
                }
            }
        }
    }

    /**
     * A concrete CallbackList of LocaleListener that holds the listeners notified on a locale
     * change.
     */
    public final class LocaleListenerList extends CallbackList<LocaleListener> {
    }

    public interface LocaleListener {
        void onLocaleChanged();
    }
}

/*
 * Main player screen that drives the playback service with string commands sent through
 * playerController and reacts to headset events and forced exits. onCreate registers the screen as
 * a force-exit listener, raises the stored loading count, registers the wired and Bluetooth
 * receivers and requests the session and state. It also schedules a keep-alive and, after one
 * second, either the privacy-policy task or the permission task. onStop clears stateRequested so
 * the next onStart sends KEEP_ALIVE and GET_STATE again, and onDestroy undoes the registrations.
 */
package com.syterel.compactcassetteplayer.Activities;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.ui.IntentHandlingActivity;
import app.ui.PermissionRequestTask;
import app.ui.PrivacyPolicyTask;

import app.player3.PlayerCallbacks;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.mediaservice.HeadsetReceivers.WiredHeadsetReceiver;

import logging.ErrorLogger;

import headset.HeadsetReceiver;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.headset.ShowcaseHeadsetListener;

import app.pager.PagerManager;

import app.player2.PlayerController;

import app.core.PlaylistManager;
import app.core.SortHelper;

import app.settings2.PlaybackPrefs;
import app.settings2.SessionPrefs;
import app.settings2.SettingsPrefs;

import app.settings3.SettingsPresenter;

import app.service.PlaybackBus;

import app.prefs2.AppState;

import artwork.MediaSource;
import artwork.MediaSourceManager;

import app.player.PlayerState;

import app.ui4.WindowFlags;

import app.view.PlayerView;

import androidx.viewpager.widget.ViewPager;

public class ShowcaseActivity extends IntentHandlingActivity implements app.view.PlayerController, PlaybackBus.ForceExitListener {
    public static final int DEFAULT_VALUE;
    /**
     * Each receiver field is null while unregistered: registerHeadsetReceivers creates a receiver
     * only when its field is null, and unregisterHeadsetReceivers nulls both fields even when
     * unregistering fails.
     */
    public WiredHeadsetReceiver wiredReceiver;
    public HeadsetReceiver btReceiver;
    public PlayerController playerController;
    /**
     * onStart requests the player state only while this is false; onStop clears it.
     */
    public boolean stateRequested;
    public int counter = 0;
    public int pageMargin;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onForceExit() {
        try {
            // The persister runs first because killProcess on this process's own pid ends it.
            PlaylistManager.persister.runDelayed();
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void requestPlayerState() {
        try {
            // The flag is set before sending, so it stays true even when GET_SESSION_ID throws and
            // GET_STATE is never sent.
            stateRequested = true;
            playerController.sendCommand("GET_SESSION_ID");
            try {
                playerController.sendCommand("GET_STATE");
                stateRequested = true;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void registerHeadsetReceivers() {
        try {
            if (wiredReceiver == null) {
                WiredHeadsetReceiver receiver = wiredReceiver = new WiredHeadsetReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.HEADSET_PLUG");
                filter.addAction("android.intent.action.MEDIA_BUTTON");
                filter.addAction("android.intent.action.LOCALE_CHANGED");
                filter.addAction("android.media.AUDIO_BECOMING_NOISY");
                // The RECEIVER_EXPORTED flag exists from API 33; older versions use the
                // two-argument overload.
                if (android.os.Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, RECEIVER_EXPORTED); else registerReceiver(receiver, filter);
                WiredHeadsetReceiver current = wiredReceiver;
                current.getClass();
                current.lastEventTime = System.currentTimeMillis();
                wiredReceiver.localeListeners.add(new ShowcaseHeadsetListener(this));
            }
            if (btReceiver == null) {
                HeadsetReceiver btHeadset = btReceiver = new HeadsetReceiver();
                IntentFilter filter = new IntentFilter();
                String[] actions = HeadsetReceiver.bluetoothActions;
                // Only the first two entries of bluetoothActions are added; a shorter array
                // throws, and the catch below logs it.
                for (int i = 0; i < 2; i++) {
                    filter.addAction(actions[i]);
                }
                registerReceiver(btHeadset, filter);
            }
        } catch (Exception e) {
            // With wiredReceiver cleared, the next call builds and registers a new wired receiver.
            wiredReceiver = null;
            ErrorLogger.logWithMessage(e, "Exception was thrown on registering the wire/BT headset receiver");
        }
    }

    public final void toggleFullScreen() {
        try {
            boolean fullScreen;
            if (!AppState.isFullScreenMode()) {
                fullScreen = true;
            } else {
                fullScreen = false;
            }
            // Stores the new mode in the static cache and in preferences. commit writes
            // synchronously, unlike apply, so the value is saved before the pager is rebuilt.
            AppState.fullScreenMode = fullScreen;
            AppState.fullScreenModeLoaded = true;
            SharedPreferences.Editor editor = AppState.preferences.edit();
            editor.putBoolean("FullScreenMode", fullScreen);
            editor.commit();
            // Under the activity's lock, the old adapter is detached from PagerManager and the
            // pager's adapter is cleared before setupPager builds new ones for the new mode.
            synchronized (this) {
                if (pagerAdapter != null) {
                    PagerManager.instance.detach(pager);
                    pagerAdapter = null;
                }
                ViewPager viewPager = pager;
                if (viewPager != null) {
                    viewPager.setAdapter(null);
                    pager = null;
                }
                setupPager();
            }
            // The session ID is requested again only when leaving full-screen mode; GET_STATE is
            // sent in both cases.
            if (!AppState.isFullScreenMode()) {
                playerController.sendCommand("GET_SESSION_ID");
            }
            try {
                playerController.sendCommand("GET_STATE");
                stateRequested = true;
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // If this is null, each later sendCommand throws and is caught by the try around it.
            playerController = SortHelper.getComponent(PlayerController.class);
            // Held through a SoftReference and cleared again in onDestroy.
            Screens.mainActivityRef = new SoftReference<>(this);
            SettingsPresenter presenter = SortHelper.getComponent(SettingsPresenter.class);
            if (presenter != null) {
                presenter.keepScreenOn(this);
            }
            WindowFlags.applyWindowFlags(this, false);
            SettingsPrefs.versionRecentLoaded = false;
            try {
                PlaybackBus.forceExitListeners.add(this);
            } catch (Exception e1) {
                ErrorLogger.log(e1);
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
        Exception e1;
        try {
            // With a stored count of Long.MAX_VALUE - 1 the sum equals Long.MAX_VALUE and is
            // stored as 2. The static cache and its loaded flag are set before apply writes the
            // preferences asynchronously.
            long loadCount = PlaybackPrefs.getLoadingCount() + 1L;
            // Restart the counter instead of overflowing
            if (loadCount == Long.MAX_VALUE) {
                loadCount = 2L;
            }
            PlaybackPrefs.loadingCount = loadCount;
            PlaybackPrefs.loadingCountLoaded = true;
            SharedPreferences.Editor editor = PlaybackPrefs.prefs.edit();
            editor.putLong("LoadingCount", loadCount);
            editor.apply();
        } catch (Exception e2) {
            e1 = e2;
            // If logging itself throws, onCreate returns here and skips receiver registration, the
            // state request and both timers.
            try {
                ErrorLogger.log(e1);
            } catch (Exception e3) {
                e1 = e3;
                ErrorLogger.log(e1);
                return;
            }
        }
        try {
            registerHeadsetReceivers();
            requestPlayerState();
            // The first KEEP_ALIVE is delayed by 1500 ms.
            scheduleKeepAlive(1500);
            try {
                Timer timer;
                TimerTask task;
                // Until the user agreement is accepted, the privacy-policy task runs instead of
                // the permission request. Either task fires once after 1000 ms on the Timer's own
                // background thread.
                if (!SessionPrefs.isUserAgreementAccepted()) {
                    timer = new Timer();
                    task = new PrivacyPolicyTask(this);
                } else {
                    timer = new Timer();
                    task = new PermissionRequestTask(this);
                }
                timer.schedule(task, 1000L);
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            }
            showRatingOrReviewPrompt();
        } catch (Exception e2) {
            e1 = e2;
            ErrorLogger.log(e1);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // Playback survives the activity only while the service reports Playing; in any other
            // state STOP is sent.
            if (PlaybackBus.serviceState != PlayerState.Playing) {
                playerController.sendCommand("STOP");
            }
            unregisterHeadsetReceivers();
            Screens.mainActivityRef = null;
            PlaybackBus.forceExitListeners.remove(this);
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
        // Called outside the try so the superclass teardown runs even if cleanup fails.
        super.onDestroy();
        System.gc();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            // Example: with the playlist on the right, Settings selects fragment page 0 and
            // switches to slot 0, and Playlist switches to slot 2. Otherwise Settings uses page 3
            // and slot 2, and Playlist uses slot 0.
            int slot = 2;
            if (itemId == com.syterel.compactcassette.R.id.action_settings) {
                app.controller.PlayerController fragment = Screens.find(app.controller.PlayerController.class);
                if (fragment != null) {
                    fragment.selectPage(SettingsPrefs.isLandscapePlaylistRight() ? 0 : 3);
                }
                pageSwitcher.switchTo(SettingsPrefs.isLandscapePlaylistRight() ? 0 : slot);
                return true;
            }
            if (itemId == com.syterel.compactcassette.R.id.action_playlist) {
                pageSwitcher.switchTo(!SettingsPrefs.isLandscapePlaylistRight() ? 0 : slot);
                return true;
            }
            if (itemId == com.syterel.compactcassette.R.id.action_exit) {
                // STOP is sent here because onDestroy keeps a playing service running.
                playerController.sendCommand("STOP");
                finish();
                return true;
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
        // Unhandled items, and items whose handling threw, fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            PlayerView callbacks = Screens.find(PlayerView.class);
            if (callbacks != null) {
                callbacks.freeze();
            }
            PlaylistManager.persister.runDelayed();
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            ArrayList<MediaSource> sources = MediaSourceManager.sources;
            // Starts a source-resolving async task tied to this activity on every resume.
            new MediaSourceManager.ResolveSourcesTask(this).execute(new ArrayList[0]);
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
        try {
            PlayerView callbacks = Screens.find(PlayerView.class);
            // The player view resumes only when the pager is on page 1; on other pages it stays
            // frozen from onPause.
            if (callbacks != null && getCurrentPage() == 1) {
                callbacks.resume();
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    @Override
    public final void onStart() {
        try {
            super.onStart();
            // The first start after onCreate skips this because requestPlayerState already set the
            // flag.
            if (!stateRequested) {
                scheduleKeepAlive(0);
                try {
                    playerController.sendCommand("GET_STATE");
                    stateRequested = true;
                } catch (Exception e1) {
                    ErrorLogger.log(e1);
                }
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    /**
     * Re-adding the view at index 0 makes it the first child, so default child-order drawing draws
     * it behind its siblings. A view without a parent is left alone.
     */
    public static void sendViewToBack(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
            parent.addView(view, 0);
        }
    }

    @Override
    public final int getLayoutResId() {
        return com.syterel.compactcassette.R.layout.activity_showcase;
    }

    public final void scheduleKeepAlive(int delay) {
        try {
            // A positive delay posts to a Handler on the calling thread's Looper, so the caller
            // needs one, as the main thread has in lifecycle callbacks. A delay of zero or less
            // sends at once.
            if (delay > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            playerController.sendCommand("KEEP_ALIVE");
                        } catch (Exception e1) {
                            ErrorLogger.log(e1);
                        }
                    }
                }, delay);
            } else {
                playerController.sendCommand("KEEP_ALIVE");
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    public final void hideKeyboard() {
        // Uses the pager's window token, so a null pager throws here and the error is only logged.
        try {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(pager.getApplicationWindowToken(), 0);
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    public final void unregisterHeadsetReceivers() {
        try {
            // The two receivers are unregistered in separate try blocks so a failure with one does
            // not skip the other.
            WiredHeadsetReceiver receiver = wiredReceiver;
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e1) {
            ErrorLogger.logWithMessage(e1, "Exception was thrown on unregistering the wire headset receiver");
        } finally {
            wiredReceiver = null;
        }
        try {
            HeadsetReceiver btHeadset = btReceiver;
            if (btHeadset != null) {
                unregisterReceiver(btHeadset);
            }
        } catch (Exception e1) {
            ErrorLogger.logWithMessage(e1, "Exception was thrown on unregistering the BT headset receiver");
        } finally {
            btReceiver = null;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.syterel.compactcassette.R.menu.menu_showcase, menu);
        return true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Lets the next onStart send KEEP_ALIVE and request the state again.
        stateRequested = false;
    }
}

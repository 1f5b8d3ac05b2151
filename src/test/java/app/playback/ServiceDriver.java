package app.playback;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore.Audio;

import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;

import java.io.File;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.PlaylistManager;
import app.core.SortHelper;
import app.model.MediaItem;
import app.player.PlayerState;
import app.player2.BaseMediaController;
import app.player2.CommandDispatcher;
import app.player2.PlayerController;
import app.service.PlaybackBus;
import app.settings2.PlaybackPrefs;
import app.settings2.SessionPrefs;
import app.settings2.SettingsPrefs;
import standin.media.MediaStoreStandIn;
import tracks.TrackList;

/**
 * The started app with its playback service, for tests of what drives the service from outside the
 * screen: the intents that commands, notification actions and widget taps start are handed to
 * MediaPlayerService as Android would (created on the first), and the main looper runs the replies.
 * With TestAudioFiles' songs the playlist is, in title order: Auto Reverse (Ben Spool), Chrome
 * Dioxide, Evening Tape, Morning Tape (Ada Reel).
 */
public final class ServiceDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<MediaPlayerService> service;
    private int startId;

    /** Hands on the intents that the app starts, as it is, with nothing set up beforehand (start.Start). */
    public ServiceDriver() {
    }

    /**
     * Fresh stored settings, the agreement accepted, the media permission granted, and the songs of
     * {@code music} (written by TestAudioFiles) in the MediaStore stand-in and the playlist.
     */
    public ServiceDriver(File music) throws Exception {
        // LocalBroadcastManager is a process-wide singleton that keeps the application of the first test; its
        // receivers (the widgets' StateReceiver) are handed that context. Hand them this test's application.
        ReflectionHelpers.setField(LocalBroadcastManager.getInstance(app), "mAppContext", app);
        // Statics outlive one Robolectric application, so pending intents and the cached "Loaded"
        // flags from an earlier test are dropped here before this test's settings are written.
        BaseMediaController.pendingIntents.clear();
        PlaybackPrefs.trackMusicIdLoaded = PlaybackPrefs.trackOrderIdLoaded = PlaybackPrefs.trackPositionLoaded = false;
        SessionPrefs.userAgreementLoaded = false;
        SettingsPrefs.resetDefaults();
        SettingsPrefs.useEqLoaded = SettingsPrefs.bassBoostLevelLoaded = false;
        // commit() rather than apply() so the accepted agreement is stored before anything reads
        // it.
        SessionPrefs.prefs.edit().putBoolean("UserAgreementAccepted", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreStandIn.install(music);
        final TrackList tracks = new TrackList();
        // Only rows with is_music set, in MediaStore's default order; the playlist's title order
        // comes from replacePlaylist, not from this query.
        try (Cursor c = app.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music != 0", null,
                Audio.Media.DEFAULT_SORT_ORDER)) {
            tracks.addFromCursor(c, 0);
        }
        PlaylistManager.replacePlaylist(tracks, false);
        // Runs what loading the playlist posted to the main looper.
        idle();
    }

    /** Stops the service; the app's statics outlive one Robolectric application. */
    public void finish() {
        // The service is null when no intent was ever delivered.
        if (service != null) service.destroy();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(PlaybackBus.receiver);
        // These statics point at this test's player and state; cleared so the next test starts
        // without them.
        MediaPlayerService.rewindPlayer = null;
        PlaybackBus.serviceState = null;
        PlaybackService.currentTrack = null;
    }

    public PlayerController controller() {
        return SortHelper.getComponent(PlayerController.class);
    }

    /** Starts the service and tells it that the playlist is loaded. */
    public void start() {
        // KEEP_ALIVE creates the service through deliver(); PLAYLIST_LOADED is only dispatched
        // once it exists.
        command("KEEP_ALIVE");
        CommandDispatcher.dispatch("PLAYLIST_LOADED");
        deliver();
    }

    /** Starts the service and plays the playlist's item {@code index}. */
    public void play(int index) {
        start();
        // Selected before PLAY so that PLAY plays this item.
        controller().selectTrack(track(index));
        command("PLAY");
    }

    public MediaItem track(int index) {
        return PlaylistManager.playlist.get(index);
    }

    public void command(String name) {
        controller().sendCommand(name);
        deliver();
    }

    public PlayerState state() {
        // Throws while no intent has been delivered, since the service is created on the first.
        return service.get().state;
    }

    /** Hands each started intent to the service, creating it first as Android would, then runs the main looper. */
    public void deliver() {
        Intent intent;
        idle();
        // Handling one intent can start another; the loop takes it in the same call until none is
        // left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(MediaPlayerService.class, intent).create();
                // Listed once, at creation, so that code asking ActivityManager for running
                // services finds this one.
                final ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
                running.service = new ComponentName(app, MediaPlayerService.class);
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                        .setServices(Collections.singletonList(running));
            }
            // Each start gets a new id, 1, 2, 3 and so on across the driver's life, as Android
            // numbers them.
            service.get().onStartCommand(intent, 0, ++startId);
            idle();
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

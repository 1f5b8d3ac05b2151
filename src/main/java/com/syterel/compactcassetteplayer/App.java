/*
 * Application class that stores itself in the static instance and sets up logging, equalizer and
 * bass-boost state, app-wide initialization and a notification channel, then may start a library
 * scan. The scan task reports back through onPlaylistLoaded, which installs the loaded tracks or
 * falls back to restorePlaylist. A shared LibraryUpdater reports through onUpdateStateChanged.
 * dispose removes the listener and releases the effect state and resources.
 */
package com.syterel.compactcassetteplayer;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;

import ui.LoadListener;

import effects.BassBoostState;
import effects.EqualizerState;

import logging.ErrorLogger;

import artwork.model.Disposable;

import app.loader.LibraryLoadTask;

import logging.LogTree;

import media.audio.AudioRepository;

import updater.LibraryUpdater;
import medialibrary.MediaStoreUpdater;
import updater.UpdateListener;
import updater.UpdateState;

import app.model.MediaItem;

import app.notification.NotificationChannels;

import app.player2.CommandDispatcher;
import app.player2.PlaybackPolicy;
import app.player2.PlayerController;

import app.core.PlaylistManager;
import app.core.SortHelper;

import app.settings2.PlaybackPrefs;

import app.catalog.AppInitializer;

import tasks.LibraryUpdateTask;

import tracks.TrackList;

import app.ui4.ActivityUtils;

public class App extends Application implements Disposable, UpdateListener, LoadListener {
    /**
     * Set in onCreate and cleared in dispose; getAppContext throws NullPointerException outside
     * that window.
     */
    public static App instance;
    public EqualizerState settings;
    public BassBoostState cacheManager;
    /**
     * Non-null only while a scan started by startMediaScan is pending; onPlaylistLoaded and
     * cancelMediaScan clear it.
     */
    public LibraryLoadTask mediaScanTask;

    @Override
    public final void dispose() {
        try {
            LibraryUpdater updater = SortHelper.getComponent(LibraryUpdater.class);
            if (updater != null) {
                updater.getListeners().remove(this);
            }
            EqualizerState settings = this.settings;
            if (settings != null) {
                settings.release();
            }
            BassBoostState cacheManager = this.cacheManager;
            if (cacheManager != null) {
                cacheManager.release();
            }
            AppInitializer.releaseResources();
            instance = null;
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    public final void startMediaScan() {
        try {
            // The saved playlist is loaded only when no media permission is missing. The updater is
            // created and registered once, and every later call reuses it.
            if (PlaybackPolicy.isLibraryEmpty(this)) {
                (mediaScanTask = new LibraryLoadTask(getAppContext(), this)).execute(new Void[0]);
                LibraryUpdater updater = SortHelper.getComponent(LibraryUpdater.class);
                if (updater == null) {
                    updater = new MediaStoreUpdater(getContentResolver(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    SortHelper.register(updater);
                }
                // This instance is added to the listeners on every call that passes the check,
                // whether the updater is new or reused.
                updater.getListeners().add(this);
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    @Override
    public final void onCreate() {
        try {
            System.currentTimeMillis();
            super.onCreate();
            // instance must be set before getAppContext is called below for AppInitializer and the
            // scan task.
            instance = this;
            Exception e1;
            try {
                // The logger is installed first so that later failures go through LogTree. Any
                // step that throws skips every step after it in this block.
                ErrorLogger.setLogger(new LogTree());
                settings = new EqualizerState();
                cacheManager = new BassBoostState();
                AppInitializer.initialize(getAppContext());
                startMediaScan();
                NotificationChannels.createChannel(this);
            } catch (Exception e2) {
                e1 = e2;
                ErrorLogger.log(e1);
            }
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    public static void restorePlaylist() {
        AudioRepository repository = SortHelper.getComponent(AudioRepository.class);
        if (repository != null) {
            TrackList tracks = repository.getPreviewSongs();
            if (tracks != null) {
                // Preview songs are sorted into the current sort order before being added. The
                // item at index 0 of the resulting playlist is then stored as the current track
                // number and ID.
                SortHelper.sortByCurrentOrder(getAppContext(), tracks);
                PlaylistManager.addTracks(tracks, true);
                if (PlaylistManager.getPlaylist().size() > 0) {
                    MediaItem item = PlaylistManager.getPlaylist().get(0);
                    PlaybackPrefs.setTrackOrderId(item.getTrackNumber());
                    PlaybackPrefs.setTrackMusicId(item.getItemId());
                }
            }
        }
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public final void onUpdateStateChanged(UpdateState state) {
        Exception e1;
        try {
            // Prepared starts a LibraryUpdateTask and Done creates the notification channels; any
            // other state is ignored.
            if (state == UpdateState.Prepared) {
                new LibraryUpdateTask().execute(new Void[0]);
            } else if (state == UpdateState.Done) {
                NotificationChannels.createChannels(this);
            }
        } catch (Exception e2) {
            e1 = e2;
            ErrorLogger.log(e1);
        }
    }

    @Override
    public final void onPlaylistLoaded(TrackList tracks) {
        try {
            // Cleared first so that cancelMediaScan no longer targets the finished task.
            mediaScanTask = null;
            if (tracks != null && tracks.size() != 0) {
                PlaylistManager.replacePlaylist(tracks, false);
                PlayerController controller = SortHelper.getComponent(PlayerController.class);
                // The first track is selected only when both the controller component and the
                // player service exist; otherwise the playlist is only replaced.
                if (controller != null && ActivityUtils.getPlayerService() != null) {
                    controller.selectTrack(PlaylistManager.getPlaylist().get(0));
                }
            } else {
                // A null or empty result falls back to the preview songs from the AudioRepository.
                restorePlaylist();
            }
            // Sent on both paths once the playlist is in place, followed by a refresh of the
            // player activities.
            CommandDispatcher.dispatch("PLAYLIST_LOADED");
            ActivityUtils.refreshPlayerActivities();
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    public final void cancelMediaScan() {
        try {
            AsyncTask task = mediaScanTask;
            if (task != null && !task.isCancelled()) {
                // cancel(true) lets AsyncTask interrupt the worker thread of a task that is
                // already running. The field is cleared whether or not a task existed.
                mediaScanTask.cancel(true);
            }
            mediaScanTask = null;
        } catch (Exception e1) {
            ErrorLogger.log(e1);
        }
    }

    @Override
    public final void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so on a device dispose
        // is not reached this way.
        dispose();
        super.onTerminate();
    }
}

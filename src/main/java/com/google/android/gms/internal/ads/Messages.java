package com.google.android.gms.internal.ads;

import android.content.Context;
import android.widget.Toast;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;

import app.core.PlaylistManager;
import app.core.SortHelper;
import app.model.MediaItem;
import app.player2.PlayerCommands;
import app.player5.PlayerFactory;
import app.playlist.PlaylistView;
import app.ui4.ActivityUtils;
import app.vumeter.VuFactory;
import tracks.TrackList;

/**
 * Messages, and the import of a single audio file into the playlist.
 */
public final class Messages {
    /** Attributes of GestureDetectionFrameLayout: two excluded view ids, then the area id. */
    public static final int[] gestureFrameAttrs = R.styleable.GestureDetectionFrameLayout;

    /**
     * Shows a message. The kind (3, 4 or 5) tells the message's style; the source has no styled
     * message view, so every kind shows as a plain toast.
     */
    public static void show(Context context, String message, int kind) {
        // kind is ignored.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** The track of a file or content uri, as the registered PlayerFactory resolves it. */
    public static MediaItem trackOf(Context context, ImportSource source) {
        PlayerFactory factory = SortHelper.getComponent(PlayerFactory.class);
        // Null when no PlayerFactory is registered; importFile then leaves the playlist untouched.
        return factory != null ? factory.createPlayer(context, source) : null;
    }

    /** Makes the track the player's current track. */
    public static void select(MediaItem track) {
        PlayerCommands player = SortHelper.getComponent(PlayerCommands.class);
        if (player != null && track != null) {
            player.selectTrack(track);
        }
    }

    /**
     * Replaces the playlist with one audio file and selects it, as ImportUtils.importPlaylist does
     * for a playlist file.
     */
    public static void importFile(Context context, ImportSource source) {
        MediaItem track = trackOf(context, source);
        // A file with no resolvable track leaves the playlist and the selection as they were.
        if (track == null) return;
        TrackList tracks = new TrackList();
        tracks.add(track);
        App.instance.cancelMediaScan();
        // true replaces the playlist rather than appending to it.
        PlaylistManager.addTracks(tracks, true);
        // Selects the playlist's entry with the track's id, not track itself; when none matches,
        // first is null and select does nothing.
        MediaItem first = VuFactory.findById(track.id, PlaylistManager.playlist);
        // Screens refresh from the new playlist before the selection changes.
        ActivityUtils.notifyInstances(PlaylistView.class, false);
        select(first);
        // Null when no playlist screen is live; then only the selection changes.
        PlaylistView view = Screens.find(PlaylistView.class);
        if (view != null) view.onItemUpdated(first);
    }
}

/*
 * Click handler that toggles playback of the current track through the adapter's play callback.
 * The callback is read on each click and treated as an EditableTrackListFragment; any exception
 * thrown while toggling is logged, not propagated.
 */
package app.ui3;

import android.view.View;

import app.playlist.EditableTrackListFragment;
import app.playlist.TrackListFragment;
import logging.ErrorLogger;

public final class PlayClickListener implements View.OnClickListener {
    public final PlaylistAdapter adapter;

    public PlayClickListener(PlaylistAdapter value) {
        adapter = value;
    }

    @Override
    public void onClick(View v) {
        PlaylistAdapter.PlayCallback callback = adapter.playCallback;
        if (callback != null) {
            // PlayCallback declares no methods, so the callback is cast to the fragment type to
            // reach togglePlayback and currentTrack.
            TrackListFragment f = (EditableTrackListFragment) callback;
            try {
                f.togglePlayback(f.currentTrack);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}

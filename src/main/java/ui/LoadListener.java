package ui;

import tracks.TrackList;

/**
 * Receives the playlist that LibraryLoadTask read from the database.
 */
public interface LoadListener {
    /**
     * Called with the tracks LibraryLoadTask read from the database.
     */
    void onPlaylistLoaded(TrackList tracks);
}

package androidx.activity;

import app.catalog.CassetteCatalog;
import app.catalog.CassetteNavigator;
import app.model.MediaItem;
import app.model.SongEntry;
import request.TrackRequest;
import tracks.TrackList;

/**
 * The app's cassette catalog and its navigator, set up by AppInitializer.
 */
public final class Catalogs {
    /** The full cassette catalog; a cassette's id is its index here. */
    public static CassetteCatalog catalog;

    /** Steps through the catalog and remembers the chosen cassette. */
    public static CassetteNavigator navigator;

    /**
     * A song of the album from the loaded song list, whose file can give the album's embedded
     * cover; null when the list holds none.
     */
    public static TrackRequest coverSong(TrackList songs, SongEntry album) {
        if (songs == null) return null;
        for (MediaItem song : songs) {
            // The first matching song in list order is taken. The album must not be null.
            if (song.albumId == album.id) {
                return new TrackRequest(album, 3, song);
            }
        }
        return null;
    }
}

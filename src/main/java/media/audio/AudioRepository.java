package media.audio;

import java.util.ArrayList;

import app.catalog.CassetteCatalog;
import app.core.ManagedComponent;
import app.model.FileEntry;
import app.model.MediaItem;
import tracks.TrackList;
import playback.ContentScope;

/**
 * Repository interface for accessing audio media content.
 * Abstracts the underlying data source (MediaStore, etc.) from the rest of the app.
 */
public interface AudioRepository extends ManagedComponent {

    /** Queries songs matching the given scope and identifier. */
    CassetteCatalog getSongs(ContentScope scope, long parentId);

    /** Queries songs matching the given scope and identifier, with a limit. */
    CassetteCatalog getSongsWithLimit(ContentScope scope, long parentId, int limit);

    /** Queries albums matching the given scope and identifier. */
    CassetteCatalog getAlbums(ContentScope scope, long parentId);

    /** Queries artists matching the given scope and identifier. */
    CassetteCatalog getArtists(ContentScope scope, long parentId);

    /** Queries genres matching the given scope and identifier. */
    CassetteCatalog getGenres(ContentScope scope, long parentId);

    /** Lists the folders that contain music, with their track counts. */
    ArrayList<FileEntry> getFolders();

    /** Returns the first song in the library, or null if empty. */
    MediaItem getFirstSong();

    /** Returns up to 3 sample songs for preview. */
    TrackList getPreviewSongs();

    /** Looks up a song by file path. */
    MediaItem getSongByPath(String path);

    /** Looks up a song by MediaStore ID. */
    MediaItem getSongById(long id);

    /** Finds the library song with the same title, album and artist as the given one. */
    MediaItem findSong(MediaItem parent);

    /** Lists the songs directly inside the given path, up to a limit (0 = no limit). */
    CassetteCatalog searchSongs(String query, int limit);

    /** Searches songs with no limit. */
    CassetteCatalog searchSongsByPath(String input);
}

/*
 * Answers the library's audio queries from the platform MediaStore through one ContentResolver
 * taken from the context at construction. Scoped song and album queries are handed to SongQuery
 * and AlbumQuery, while artist, genre, single-song, path search and folder queries are built here:
 * each forms a selection, reads the cursor into a catalog, list or item, and closes the cursor.
 * Single-song lookups share one pattern of selecting music rows, ordering by title_key with a
 * LIMIT suffix from AudioUtils, and returning the first item or null. dispose has nothing to
 * release.
 */
package media.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.text.TextUtils;

import androidx.activity.q_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.catalog.CassetteCatalog;
import app.media.query.AlbumQuery;
import app.media.query.ItemComparator;
import app.media.query.SongQuery;
import app.model.ArtistEntry;
import app.model.FileEntry;
import app.model.MediaItem;
import app.model.StreamItem;
import tracks.TrackList;
import playback.ContentScope;

/**
 * Concrete {@link AudioRepository} backed by Android's {@link MediaStore} content provider.
 *
 * <p>Song and album queries are delegated to specialized query classes:
 * <ul>
 *   <li>{@link SongQuery} — song queries by scope (artist, album, genre, etc.)</li>
 *   <li>{@link AlbumQuery} — album queries by scope</li>
 * </ul>
 *
 * <p>The remaining query methods (artists, genres, folders, search, etc.) are implemented
 * directly here.
 */
public final class MediaStoreRepository implements AudioRepository {

    /**
     * Assigned once in the constructor; getArtists and getGenres return an empty catalog when it
     * is null, while the single-song, search and folder methods use it without a check.
     */
    public final ContentResolver resolver;

    @Override
    public void dispose() {}

    public MediaStoreRepository(Context context) {
        resolver = context.getContentResolver();
    }

    // ---- Songs ----

    @Override
    public CassetteCatalog getSongs(ContentScope scope, long parentId) {
        return getSongsWithLimit(scope, parentId, 0);
    }

    @Override
    public CassetteCatalog getSongsWithLimit(ContentScope scope, long parentId, int limit) {
        return SongQuery.querySongs(resolver, scope, parentId, limit);
    }

    // ---- Albums ----

    @Override
    public CassetteCatalog getAlbums(ContentScope scope, long parentId) {
        return AlbumQuery.queryAlbums(resolver, scope, parentId, false);
    }

    // ---- Artists ----

    @Override
    public CassetteCatalog getArtists(ContentScope scope, long parentId) {
        CassetteCatalog container = new CassetteCatalog(1);
        if (resolver == null) return container;

        Uri uri = Audio.Artists.EXTERNAL_CONTENT_URI;
        Cursor cursor;

        // Only full, by-artist and by-genre scopes run a query; by-artist selects the single
        // artist whose _id equals parentId.
        if (scope == ContentScope.FullContent) {
            cursor = resolver.query(uri, null, null, null, Audio.Artists.DEFAULT_SORT_ORDER);
        } else if (scope == ContentScope.ContentByArtist) {
            cursor = resolver.query(uri, null, "_id=? ",
                    new String[]{String.valueOf(parentId)},
                    Audio.Artists.DEFAULT_SORT_ORDER);
        } else if (scope == ContentScope.ContentByGenre) {
            String selection;
            String[] selectionArgs;

            // From API 30 the genre's artist ids come from a separate member query and are inlined
            // as an IN list; older versions use a raw subquery over audio_meta and
            // audio_genres_map with the genre id bound as the one argument.
            if (Build.VERSION.SDK_INT >= 30) {
                // Artist ids are numbers and go into the selection as a comma-separated list
                selection = "_id IN (" + AudioUtils.joinIds(AudioUtils.queryGenreMemberIds(resolver, parentId, "artist_id")) + ")";
                selectionArgs = null;
            } else {
                String subquery = "_id IN (SELECT (audio_meta.artist_id) artist_id FROM "
                        + "audio_meta, audio_genres_map WHERE "
                        + "audio_genres_map.audio_id=audio_meta._id AND "
                        + "audio_genres_map.genre_id=?) ";
                selection = subquery;
                selectionArgs = new String[]{String.valueOf(parentId)};

                // When q_2.runsOn returns false for the plain subquery, the same subquery is
                // retried with the artist_info. prefix on _id; the selection arguments stay the
                // same.
                if (!q_2.runsOn(resolver, uri, null, selection, selectionArgs, Audio.Artists.DEFAULT_SORT_ORDER)) {
                    String prefixed = "artist_info." + subquery;
                    selection = prefixed;
                }
            }
            cursor = resolver.query(uri, null, selection, selectionArgs, Audio.Artists.DEFAULT_SORT_ORDER);
        } else {
            // Any other scope returns the empty catalog without querying.
            return container;
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once from the first row; a missing artist or count
                // column leaves that field unset, while _id is read without a check.
                int idCol = cursor.getColumnIndex("_id");
                int titleCol = cursor.getColumnIndex("artist");
                int countCol = cursor.getColumnIndex("number_of_albums");
                int trackCol = cursor.getColumnIndex("number_of_tracks");

                do {
                    long id = cursor.getLong(idCol);
                    // Rows for which q_2.holdsId is true for this id are skipped and not added
                    // again.
                    if (!q_2.holdsId(container, id)) {
                        ArtistEntry item = new ArtistEntry();
                        item.id = id;
                        if (titleCol >= 0) item.title = q_2.orUntitled(cursor.getString(titleCol));
                        // The album count is stored in trackNumber and the track count in year.
                        if (countCol >= 0) item.trackNumber = cursor.getInt(countCol);
                        if (trackCol >= 0) item.year = cursor.getInt(trackCol);
                        container.add(item);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return container;
    }

    // ---- Genres ----

    @Override
    public CassetteCatalog getGenres(ContentScope scope, long parentId) {
        CassetteCatalog container = new CassetteCatalog(1);
        if (resolver == null) return container;

        Uri uri = Audio.Genres.EXTERNAL_CONTENT_URI;
        String selection;
        String[] selectionArgs;

        // Full scope lists every genre sorted by name; by-genre scope selects only the genre whose
        // _id equals parentId; other scopes return an empty catalog.
        if (scope == ContentScope.FullContent) {
            selection = null;
            selectionArgs = null;
        } else if (scope == ContentScope.ContentByGenre) {
            selection = "_id=? ";
            selectionArgs = new String[]{String.valueOf(parentId)};
        } else {
            return container;
        }

        Cursor cursor = resolver.query(uri, null, selection, selectionArgs, "name");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int idCol = cursor.getColumnIndex("_id");
                int titleCol = cursor.getColumnIndex("name");

                do {
                    long id = cursor.getLong(idCol);
                    // A continue inside this do-while still runs moveToNext in the loop condition,
                    // so skipped rows do not stall the loop; rows are skipped when q_2.holdsId is
                    // true for the id or when the name column is missing.
                    if (q_2.holdsId(container, id) || titleCol < 0) continue;

                    String title = cursor.getString(titleCol);

                    // Count songs in this genre
                    Cursor countCursor = resolver.query(
                            Audio.Genres.Members.getContentUri("external", id),
                            null, "is_music != 0 ", null, null);
                    // Each genre costs one extra member query that counts its music rows; if that
                    // query returns no cursor the count stays 0.
                    int count = 0;
                    if (countCursor != null) {
                        count = countCursor.getCount();
                        countCursor.close();
                    }

                    // Genres with no music members are left out, so an empty genre never appears
                    // in the catalog.
                    if (count > 0) {
                        container.add(new StreamItem(count, id, q_2.orUntitled(title)));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return container;
    }

    // ---- Single song lookups ----

    @Override
    public MediaItem getFirstSong() {
        TrackList result = new TrackList();
        // Below API 30 the LIMIT 1 rides on the sort order; from API 30 the suffix is empty, so
        // the query is not capped by the SQL and the 1 passed to addFromCursor matches that bound.
        Cursor cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI,
                null, "is_music != 0 ", null,
                "title_key" + AudioUtils.limitClause(" LIMIT 1"));
        if (cursor != null) {
            result.addFromCursor(cursor, 1);
            cursor.close();
        }
        return result.size() > 0 ? result.get(0) : null;
    }

    @Override
    public TrackList getPreviewSongs() {
        TrackList result = new TrackList();
        // Same pattern as getFirstSong with a bound of 3; a library with fewer music rows gives a
        // shorter list, and a null cursor gives an empty one.
        Cursor cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI,
                null, "is_music != 0 ", null,
                "title_key" + AudioUtils.limitClause(" LIMIT 3"));
        if (cursor != null) {
            result.addFromCursor(cursor, 3);
            cursor.close();
        }
        return result;
    }

    @Override
    public MediaItem getSongByPath(String path) {
        // A null or empty path returns null before any query; otherwise the path must equal _data
        // exactly.
        if (TextUtils.isEmpty(path)) return null;
        TrackList result = new TrackList();
        Cursor cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI,
                null, "_data=? AND is_music != 0 ",
                new String[]{String.valueOf(path)},
                "title_key" + AudioUtils.limitClause(" LIMIT 1"));
        if (cursor != null) {
            result.addFromCursor(cursor, 1);
            cursor.close();
        }
        return result.size() > 0 ? result.get(0) : null;
    }

    @Override
    public MediaItem getSongById(long songId) {
        TrackList result = new TrackList();
        Cursor cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI,
                null, "_id=? AND is_music != 0 ",
                new String[]{String.valueOf(songId)},
                "title_key" + AudioUtils.limitClause(" LIMIT 1"));
        if (cursor != null) {
            result.addFromCursor(cursor, 1);
            cursor.close();
        }
        return result.size() > 0 ? result.get(0) : null;
    }

    @Override
    public MediaItem findSong(MediaItem entity) {
        if (entity == null) return null;
        TrackList result = new TrackList();
        // A null title, album or artist is sent as an empty string, and SQL equality then matches
        // only rows whose stored value is "", not rows where that column is NULL.
        Cursor cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null,
                "title=? AND album=? AND artist=? AND is_music != 0 ",
                new String[]{
                        entity.title != null ? entity.title : "",
                        entity.album != null ? entity.album : "",
                        entity.artist != null ? entity.artist : ""
                },
                "title_key" + AudioUtils.limitClause(" LIMIT 1"));
        if (cursor != null) {
            result.addFromCursor(cursor, 1);
            cursor.close();
        }
        return result.size() > 0 ? result.get(0) : null;
    }

    // ---- Search ----

    @Override
    public CassetteCatalog searchSongs(String query, int maxResults) {
        CassetteCatalog container = new CassetteCatalog(1);
        // The query text is wrapped in % for a substring LIKE on the file path; with maxResults 0
        // no sort order is passed, and a positive value orders by title_key with a LIMIT suffix
        // below API 30.
        Cursor cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null,
                "_data LIKE ? AND is_music != 0 ",
                new String[]{"%" + query + "%"},
                maxResults > 0
                        ? "title_key" + AudioUtils.limitClause(" LIMIT " + maxResults)
                        : null);
        if (cursor == null) return container;
        if (cursor.moveToFirst()) {
            int dataCol = cursor.getColumnIndex(Audio.Media.DATA);
            int idCol = cursor.getColumnIndex(Audio.Media._ID);
            int titleCol = cursor.getColumnIndex(Audio.Media.TITLE);
            int albumCol = cursor.getColumnIndex(Audio.Media.ALBUM);
            int artistCol = cursor.getColumnIndex(Audio.Media.ARTIST);
            int durationCol = cursor.getColumnIndex(Audio.Media.DURATION);
            int yearCol = cursor.getColumnIndex(Audio.Media.YEAR);
            int trackCol = cursor.getColumnIndex(Audio.Media.TRACK);
            int albumIdCol = cursor.getColumnIndex(Audio.Media.ALBUM_ID);

            // count numbers the kept rows from 0 and becomes each item's trackNumber; skipped rows
            // do not advance it.
            int count = 0;
            do {
                String path = cursor.getString(dataCol);
                if (path == null || path.trim().isEmpty()) continue;

                // Only include direct children of the search path
                int slashIdx = path.indexOf(47, query.length() + 1);
                if (slashIdx != -1) continue;

                MediaItem entity = new MediaItem(1);
                entity.trackNumber = count++;
                entity.id = cursor.getLong(idCol);
                if (titleCol >= 0) entity.title = q_2.orUntitled(cursor.getString(titleCol));
                if (albumCol >= 0) entity.album = q_2.orUntitled(cursor.getString(albumCol));
                if (artistCol >= 0) entity.artist = q_2.orUntitled(cursor.getString(artistCol));
                if (durationCol >= 0) entity.duration = cursor.getInt(durationCol);
                if (yearCol >= 0) entity.year = cursor.getInt(yearCol);
                if (trackCol >= 0) entity.albumOrder = cursor.getInt(trackCol);
                if (albumIdCol >= 0) entity.albumId = cursor.getInt(albumIdCol);

                container.add(entity);
            } while ((maxResults == 0 || count < maxResults) && cursor.moveToNext());
        }
        cursor.close();
        return container;
    }

    @Override
    public CassetteCatalog searchSongsByPath(String input) {
        return searchSongs(input, 0);
    }

    // ---- Folders ----

    @Override
    public ArrayList<FileEntry> getFolders() {
        // Only music rows are read; each file's parent directory is matched against the folders
        // found so far by a linear scan, so the cost grows with rows times folders.
        Cursor cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI,
                null, "is_music != 0", null, null);
        ArrayList<FileEntry> dirs = new ArrayList<>();
        if (cursor == null) return dirs;

        if (cursor.moveToFirst()) {
            int pathCol = cursor.getColumnIndex(Audio.Media.DATA);
            do {
                String filePath = cursor.getString(pathCol);
                if (filePath == null || filePath.trim().isEmpty()) continue;

                String parentPath = new File(filePath).getParent();

                // Merge with existing folder entry or create a new one
                FileEntry match = null;
                Iterator<FileEntry> it = dirs.iterator();
                while (it.hasNext()) {
                    FileEntry existing = it.next();
                    // artist holds the full parent path and is the merge key, name holds only its
                    // last segment, and trackNumber counts files; for example, /a/b/x.mp3 and
                    // /a/b/y.mp3 give one entry named b with trackNumber 2.
                    if (existing.artist.equals(parentPath)) {
                        match = existing;
                        break;
                    }
                }

                if (match != null) {
                    match.trackNumber++;
                } else {
                    FileEntry folder = new FileEntry();
                    folder.name = new File(parentPath).getName();
                    folder.artist = parentPath;
                    folder.trackNumber = 1;
                    dirs.add(folder);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Sorting happens once, after every row has been merged into its folder.
        Collections.sort(dirs, new ItemComparator());
        return dirs;
    }
}

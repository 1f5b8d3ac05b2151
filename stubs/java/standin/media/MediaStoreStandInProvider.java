// Stand-in for Android's media provider (MediaStore, authority "media") for runs under Robolectric, which has none.
// It serves the rows of Audio.Media, Albums, Artists, Artists.Albums, Genres and Genres.Members, album art
// included, computed from the audio files found under one folder; tags and durations are read with jaudiotagger.
// Each URI kind is an in-memory SQLite table, so projection, selection, selection arguments and sort order are
// honoured as SQL. Registered by standin.media.MediaStoreStandIn.install(File) (test scope).
package standin.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.reference.GenreTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaStoreStandInProvider extends ContentProvider {

    /** Held so that the level set on it stays: jaudiotagger logs every chunk it reads at INFO. */
    private static final Logger TAGGER_LOG = Logger.getLogger("org.jaudiotagger");

    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ALBUMS_ID = 4, ARTISTS = 5, ARTISTS_ID = 6,
            ARTIST_ALBUMS = 7, GENRES = 8, GENRES_ID = 9, GENRE_MEMBERS = 10;

    private static final Pattern NUMBER = Pattern.compile("^\\s*(\\d+)");
    private static final Pattern ID3_GENRE = Pattern.compile("^\\(?(\\d+)\\)?$");

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final File folder;
    private SQLiteDatabase db;

    public MediaStoreStandInProvider(File folder) {
        this.folder = folder;
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/media", MEDIA);
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/media/#", MEDIA_ID);
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/albums", ALBUMS);
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/albums/#", ALBUMS_ID);
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/artists", ARTISTS);
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/artists/#", ARTISTS_ID);
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/artists/#/albums", ARTIST_ALBUMS);
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/genres", GENRES);
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/genres/#", GENRES_ID);
        matcher.addURI(MediaStore.AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS);
    }

    @Override
    public boolean onCreate() {
        TAGGER_LOG.setLevel(Level.WARNING);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER,"
                + " artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT, album_artist TEXT, composer TEXT,"
                + " genre TEXT, genre_id INTEGER, genre_key TEXT, track INTEGER, year INTEGER, duration INTEGER,"
                + " is_music INTEGER, bucket_display_name TEXT)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album_id INTEGER, album TEXT, album_key TEXT,"
                + " artist TEXT, artist_id INTEGER, artist_key TEXT, numsongs INTEGER, minyear INTEGER, maxyear INTEGER,"
                + " album_art TEXT)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT, artist_key TEXT,"
                + " number_of_albums INTEGER, number_of_tracks INTEGER)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        final List<File> files = new ArrayList<>();
        collect(folder, files);
        load(files);
        return true;
    }

    private static void collect(File dir, List<File> out) {
        final File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) collect(child, out);
            else out.add(child);
        }
    }

    private void load(List<File> files) {
        final Map<String, Long> artistIds = new LinkedHashMap<>();
        final Map<String, Long> genreIds = new LinkedHashMap<>();
        final Map<String, Long> albumIds = new LinkedHashMap<>();
        final Map<Long, String> albumArtists = new LinkedHashMap<>();
        final Map<Long, Artwork> albumArt = new LinkedHashMap<>();
        final long now = System.currentTimeMillis() / 1000;
        long id = 0;
        for (File file : files) {
            final AudioFile audio;
            try {
                audio = AudioFileIO.read(file);
            } catch (Exception e) {
                continue; // not an audio file jaudiotagger can read
            }
            final Tag tag = audio.getTag();
            final String name = file.getName();
            final String dirName = file.getParentFile().getName();
            // The media provider's defaults for untagged files: title from the file name, album from the folder.
            final String title = orElse(field(tag, FieldKey.TITLE), name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
            final String artist = orElse(field(tag, FieldKey.ARTIST), MediaStore.UNKNOWN_STRING);
            final String album = orElse(field(tag, FieldKey.ALBUM), dirName);
            final String albumArtist = field(tag, FieldKey.ALBUM_ARTIST);
            final String genre = genre(field(tag, FieldKey.GENRE));
            final Integer track = number(field(tag, FieldKey.TRACK));
            final Integer disc = number(field(tag, FieldKey.DISC_NO));
            // Albums are told apart by name and album artist, or by name and folder when there is no album artist.
            final String albumKey = album + '\u0000' + (albumArtist != null ? albumArtist : file.getParent());

            Long artistId = artistIds.get(artist);
            if (artistId == null) artistIds.put(artist, artistId = (long) artistIds.size() + 1);
            Long albumId = albumIds.get(albumKey);
            if (albumId == null) {
                albumIds.put(albumKey, albumId = (long) albumIds.size() + 1);
                albumArtists.put(albumId, albumArtist != null ? albumArtist : artist);
            }
            Long genreId = null;
            if (genre != null) {
                genreId = genreIds.get(genre);
                if (genreId == null) genreIds.put(genre, genreId = (long) genreIds.size() + 1);
            }
            if (!albumArt.containsKey(albumId)) {
                final Artwork art = artwork(tag);
                if (art != null) albumArt.put(albumId, art);
            }

            final ContentValues row = new ContentValues();
            row.put("_id", ++id);
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("_size", file.length());
            row.put("date_added", now);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("title", title);
            row.put("title_key", Audio.keyFor(title));
            row.put("artist", artist);
            row.put("artist_id", artistId);
            row.put("artist_key", Audio.keyFor(artist));
            row.put("album", album);
            row.put("album_id", albumId);
            row.put("album_key", Audio.keyFor(album));
            row.put("album_artist", albumArtist);
            row.put("composer", field(tag, FieldKey.COMPOSER));
            row.put("genre", genre);
            row.put("genre_id", genreId);
            row.put("genre_key", genre != null ? Audio.keyFor(genre) : null);
            // As in MediaStore, the track column holds disc number * 1000 + track number.
            row.put("track", track == null ? null : (disc != null ? disc * 1000 : 0) + track);
            row.put("year", number(field(tag, FieldKey.YEAR)));
            row.put("duration", Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000));
            row.put("is_music", 1);
            row.put("bucket_display_name", dirName);
            db.insert("audio", null, row);
        }

        for (Map.Entry<String, Long> artist : artistIds.entrySet()) {
            db.execSQL("INSERT INTO artists SELECT artist_id, artist, artist_key, COUNT(DISTINCT album_id), COUNT(*)"
                    + " FROM audio WHERE artist_id=? GROUP BY artist_id", new Object[] { artist.getValue() });
        }
        for (Map.Entry<Long, String> album : albumArtists.entrySet()) {
            final long albumId = album.getKey();
            final String artist = album.getValue();
            final Long artistId = artistIds.get(artist);
            db.execSQL("INSERT INTO albums SELECT album_id, album_id, album, album_key, ?, COALESCE(?, MIN(artist_id)), ?,"
                    + " COUNT(*), MIN(year), MAX(year), ? FROM audio WHERE album_id=? GROUP BY album_id",
                    new Object[] { artist, artistId, Audio.keyFor(artist), saveArt(albumId, albumArt.get(albumId)), albumId });
        }
        for (Map.Entry<String, Long> genre : genreIds.entrySet()) {
            final ContentValues row = new ContentValues();
            row.put("_id", genre.getValue());
            row.put("name", genre.getKey());
            db.insert("genres", null, row);
        }
    }

    /** Writes an album's embedded cover where the album_art column points, as the media provider keeps it. */
    private String saveArt(long albumId, Artwork art) {
        if (art == null) return null;
        final File dir = new File(getContext().getCacheDir(), "albumthumbs");
        final File file = new File(dir, String.valueOf(albumId));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(art.getBinaryData());
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static Artwork artwork(Tag tag) {
        try {
            return tag == null ? null : tag.getFirstArtwork();
        } catch (RuntimeException e) {
            return null; // this tag format holds no pictures
        }
    }

    private static String field(Tag tag, FieldKey key) {
        if (tag == null) return null;
        try {
            final String value = tag.getFirst(key);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        } catch (RuntimeException e) {
            return null; // this tag format has no such field
        }
    }

    private static String orElse(String value, String fallback) {
        return value != null ? value : fallback;
    }

    /** "3", "3/12" and "1981-05-01" give their leading number. */
    private static Integer number(String value) {
        if (value == null) return null;
        final Matcher m = NUMBER.matcher(value);
        return m.find() ? Integer.valueOf(m.group(1)) : null;
    }

    /** ID3 genre codes such as "(8)" or "8" are given their names, as the media scanner does. */
    private static String genre(String value) {
        if (value == null) return null;
        final Matcher m = ID3_GENRE.matcher(value);
        if (m.matches()) {
            final String name = GenreTypes.getInstanceOf().getValueForId(Integer.parseInt(m.group(1)));
            if (name != null) return name;
        }
        return value;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String source;
        String[] sourceArgs = new String[0];
        switch (matcher.match(uri)) {
            case MEDIA:
                source = "SELECT * FROM audio";
                break;
            case MEDIA_ID:
                source = "SELECT * FROM audio WHERE _id=?";
                sourceArgs = new String[] { uri.getPathSegments().get(3) };
                break;
            case ALBUMS:
                source = "SELECT * FROM albums";
                break;
            case ALBUMS_ID:
                source = "SELECT * FROM albums WHERE _id=?";
                sourceArgs = new String[] { uri.getPathSegments().get(3) };
                break;
            case ARTISTS:
                source = "SELECT * FROM artists";
                break;
            case ARTISTS_ID:
                source = "SELECT * FROM artists WHERE _id=?";
                sourceArgs = new String[] { uri.getPathSegments().get(3) };
                break;
            case ARTIST_ALBUMS:
                source = "SELECT albums.*, COUNT(audio._id) AS numsongs_by_artist FROM albums"
                        + " JOIN audio ON audio.album_id=albums._id WHERE audio.artist_id=? GROUP BY albums._id";
                sourceArgs = new String[] { uri.getPathSegments().get(3) };
                break;
            case GENRES:
                source = "SELECT * FROM genres";
                break;
            case GENRES_ID:
                source = "SELECT * FROM genres WHERE _id=?";
                sourceArgs = new String[] { uri.getPathSegments().get(3) };
                break;
            case GENRE_MEMBERS:
                source = "SELECT *, _id AS audio_id FROM audio WHERE genre_id=?";
                sourceArgs = new String[] { uri.getPathSegments().get(3) };
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        final StringBuilder sql = new StringBuilder("SELECT ")
                .append(projection == null ? "*" : TextUtils.join(", ", projection))
                .append(" FROM (").append(source).append(')');
        if (!TextUtils.isEmpty(selection)) sql.append(" WHERE (").append(selection).append(')');
        if (!TextUtils.isEmpty(sortOrder)) sql.append(" ORDER BY ").append(sortOrder);
        final String[] args = new String[sourceArgs.length + (selectionArgs == null ? 0 : selectionArgs.length)];
        System.arraycopy(sourceArgs, 0, args, 0, sourceArgs.length);
        if (selectionArgs != null) System.arraycopy(selectionArgs, 0, args, sourceArgs.length, selectionArgs.length);
        final Cursor cursor = db.rawQuery(sql.toString(), args);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case MEDIA:
            case GENRE_MEMBERS:
                return Audio.Media.CONTENT_TYPE;
            case MEDIA_ID:
                return Audio.Media.ENTRY_CONTENT_TYPE;
            case ALBUMS:
            case ARTIST_ALBUMS:
                return Audio.Albums.CONTENT_TYPE;
            case ALBUMS_ID:
                return Audio.Albums.ENTRY_CONTENT_TYPE;
            case ARTISTS:
                return Audio.Artists.CONTENT_TYPE;
            case ARTISTS_ID:
                return Audio.Artists.ENTRY_CONTENT_TYPE;
            case GENRES:
                return Audio.Genres.CONTENT_TYPE;
            case GENRES_ID:
                return Audio.Genres.ENTRY_CONTENT_TYPE;
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The media stand-in is read-only: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in is read-only: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in is read-only: " + uri);
    }
}

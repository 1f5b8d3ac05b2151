/*
 * Persists the current play queue, named user playlists and equalizer presets in one SQLite
 * database through the Android open-helper lifecycle. onCreate builds four tables at schema
 * version 5, and onUpgrade either migrates an older schema in place or drops and rebuilds every
 * table. Each public instance method opens its own connection from the helper and closes it before
 * returning, so callers never pass a handle. Saves wrap their writes in a transaction guarded by
 * an inTransaction flag. Tracks are flattened into rows column by column and rebuilt into
 * MediaItem objects on load, with the origin kind stored as an ordinal.
 */
package app.playlist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import logging.ErrorLogger;
import app.model.ParcelableSong;
import app.model.PlaylistRef;
import app.model.MediaItem;
import tracks.TrackList;

import enums.OriginType;

public final class PlaylistDatabase extends SQLiteOpenHelper {
    /**
     * Raising this value makes the helper call onUpgrade or onDowngrade with the stored and new
     * versions; the migration branches in onUpgrade only match a target equal to this constant.
     */
    private static final int DATABASE_VERSION = 5;

    public PlaylistDatabase(final Context context) {
        // Uses the database file named ccplayer and the default cursor factory; creation or
        // migration happens lazily on the first getReadableDatabase or getWritableDatabase call,
        // not here.
        super(context, "ccplayer", null, DATABASE_VERSION);
    }

    @Override
    public final void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // A downgrade has an old version above the current one, so it matches none of the
        // migration branches and always takes the drop-and-rebuild path, losing stored rows.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Known upgrade paths migrate in place; anything else rebuilds all tables from scratch.
        if (oldVersion == 1 && newVersion == DATABASE_VERSION) {
            // Version 1 lacks _play_twice, _album_order and the presets table, so all three are
            // added here before the shared file-path and origin columns are added at the end.
            db.execSQL("ALTER TABLE playlist ADD COLUMN _play_twice INTEGER");
            db.execSQL("ALTER TABLE user_playlist ADD COLUMN _play_twice INTEGER");
            db.execSQL("ALTER TABLE playlist ADD COLUMN _album_order INTEGER");
            db.execSQL("ALTER TABLE user_playlist ADD COLUMN _album_order INTEGER");
            db.execSQL("CREATE TABLE user_eq_presets (\n" +
                    "\t_id\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                    "\t_name\tTEXT," +
                    "\t_band_count\tINTEGER,\n" +
                    "\t_band_values\tTEXT,\n" +
                    "\t_use_bb\tINTEGER,\n" +
                    "\t_bb_enable\tINTEGER,\n" +
                    "\t_bb_value\tINTEGER" +
                    ");");
        } else if (oldVersion == 2 && newVersion == DATABASE_VERSION) {
            // Version 2 already has _play_twice, so only _album_order and the presets table are
            // missing.
            db.execSQL("ALTER TABLE playlist ADD COLUMN _album_order INTEGER");
            db.execSQL("ALTER TABLE user_playlist ADD COLUMN _album_order INTEGER");
            db.execSQL("CREATE TABLE user_eq_presets (\n" +
                    "\t_id\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                    "\t_name\tTEXT," +
                    "\t_band_count\tINTEGER,\n" +
                    "\t_band_values\tTEXT,\n" +
                    "\t_use_bb\tINTEGER,\n" +
                    "\t_bb_enable\tINTEGER,\n" +
                    "\t_bb_value\tINTEGER" +
                    ");");
        } else if (oldVersion == 3 && newVersion == DATABASE_VERSION) {
            // Version 3 lacks only the presets table.
            db.execSQL("CREATE TABLE user_eq_presets (\n" +
                    "\t_id\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                    "\t_name\tTEXT," +
                    "\t_band_count\tINTEGER,\n" +
                    "\t_band_values\tTEXT,\n" +
                    "\t_use_bb\tINTEGER,\n" +
                    "\t_bb_enable\tINTEGER,\n" +
                    "\t_bb_value\tINTEGER" +
                    ");");
        } else if (oldVersion != 4 || newVersion != DATABASE_VERSION) {
            // Reached when the version pair matches none of the branches above and is not 4 to the
            // current version; DROP IF EXISTS tolerates tables that the old schema never had.
            db.execSQL("DROP TABLE IF EXISTS playlist");
            db.execSQL("DROP TABLE IF EXISTS user_playlist");
            db.execSQL("DROP TABLE IF EXISTS user_playlists");
            db.execSQL("DROP TABLE IF EXISTS user_eq_presets");
            onCreate(db);
            // Returning skips addTrackColumns, because onCreate already defines _file_path and
            // _origin_type, and SQLite rejects adding a column that already exists.
            return;
        }

        // Every migrating branch ends here, as does the 4-to-current case that falls through the
        // final condition, so versions 1 to 4 all gain the file-path and origin columns at this
        // step.
        addTrackColumns(db);
    }

    @Override
    public final void onCreate(final SQLiteDatabase db) {
        ErrorLogger.log("onCreate ver. = %s", DATABASE_VERSION);
        // The queue table has no AUTOINCREMENT: _id holds each track's trackNumber, so that number
        // must be unique within one saved queue, and it also fixes the load order.
        db.execSQL("CREATE TABLE playlist (\n" +
                "\t_id\tINTEGER,\n" +
                "\t_music_id\tINTEGER,\n" +
                "\t_title\tTEXT,\n" +
                "\t_album\tTEXT,\n" +
                "\t_artist\tTEXT,\n" +
                "\t_duration\tINTEGER,\n" +
                "\t_year\tINTEGER,\n" +
                "\t_play_twice\tINTEGER,\n" +
                "\t_album_order\tINTEGER,\n" +
                "\t_file_path\tTEXT,\n" +
                "\t_origin_type\tINTEGER,\n" +
                "\tPRIMARY KEY(_id)\n" +
                ");");

        // Playlist headers, whose generated _id is referenced by user_playlist._list_id; that
        // reference is not a declared foreign key, so deletes remove both sides explicitly.
        db.execSQL("CREATE TABLE user_playlists (\n" +
                "\t_id\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                "\t_name\tTEXT," +
                "\t_track_count\tINTEGER" +
                ");");

        // One row per track of a user playlist; the generated _id preserves insertion order, which
        // loadUserPlaylistTracks sorts by.
        db.execSQL("CREATE TABLE user_playlist (\n" +
                "\t_id\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                "\t_list_id\tINTEGER,\n" +
                "\t_music_id\tINTEGER,\n" +
                "\t_title\tTEXT,\n" +
                "\t_album\tTEXT,\n" +
                "\t_artist\tTEXT,\n" +
                "\t_duration\tINTEGER,\n" +
                "\t_year\tINTEGER,\n" +
                "\t_play_twice\tINTEGER,\n" +
                "\t_album_order\tINTEGER,\n" +
                "\t_file_path\tTEXT,\n" +
                "\t_origin_type\tINTEGER" +
                ");");

        // Matches the definition created by the migration branches, so upgraded and fresh
        // databases end with the same preset columns.
        db.execSQL("CREATE TABLE user_eq_presets (\n" +
                "\t_id\tINTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                "\t_name\tTEXT," +
                "\t_band_count\tINTEGER,\n" +
                "\t_band_values\tTEXT,\n" +
                "\t_use_bb\tINTEGER,\n" +
                "\t_bb_enable\tINTEGER,\n" +
                "\t_bb_value\tINTEGER" +
                ");");
    }

    /**
     * Adds the two columns introduced in version 5 to both track tables. It is public and static,
     * but on a schema that already has these columns SQLite rejects the first ALTER with a
     * duplicate-column error.
     */
    public static void addTrackColumns(final SQLiteDatabase db) {
        db.execSQL("ALTER TABLE playlist ADD COLUMN _file_path TEXT");
        db.execSQL("ALTER TABLE playlist ADD COLUMN _origin_type INTEGER");
        db.execSQL("ALTER TABLE user_playlist ADD COLUMN _file_path TEXT");
        db.execSQL("ALTER TABLE user_playlist ADD COLUMN _origin_type INTEGER");
    }

    /**
     * Replaces the whole stored queue with the given list. The delete and all the inserts share
     * one transaction, so if any step throws, the old queue remains.
     */
    public final void savePlaylist(TrackList playlist) {
        SQLiteDatabase db;
        boolean inTransaction;

        db = null;
        // Records whether beginTransaction ran, so the finally block calls endTransaction only for
        // an open transaction. It still closes the connection if getWritableDatabase itself threw.
        inTransaction = false;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            inTransaction = true;
            db.delete("playlist", null, null);
            // Walks an ArrayList snapshot of the queue taken at this point rather than the queue
            // object itself.
            for (final MediaItem track : new ArrayList<>(playlist)) {
                insertTrack(track, db);
            }
            // Without this mark, endTransaction rolls back, undoing the delete together with any
            // inserts already made.
            db.setTransactionSuccessful();
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Writes one queue row on the caller's open handle and starts no transaction of its own, so it
     * joins whatever transaction the caller began. SQLiteDatabase.insert returns -1 instead of
     * throwing on a constraint error, so a second track with an already used trackNumber is left
     * out without any error.
     */
    public static void insertTrack(final MediaItem track, final SQLiteDatabase db) {
        final ContentValues values;

        values = new ContentValues();
        values.put("_id", track.trackNumber);
        values.put("_music_id", track.id);
        values.put("_title", track.title);
        values.put("_album", track.album);
        values.put("_artist", track.artist);
        values.put("_duration", track.duration);
        values.put("_year", track.year);
        // Stored as 1 or 0; loading treats any nonzero value as true.
        values.put("_play_twice", track.playTwice ? 1 : 0);
        values.put("_album_order", track.albumOrder);
        values.put("_file_path", track.uri);
        values.put("_origin_type", OriginType.ordinal(track.sourceKind));
        db.insert("playlist", null, values);
    }

    /**
     * Rebuilds the queue in ascending trackNumber order, because rows are sorted by _id, which
     * holds that number; an empty table yields an empty list.
     */
    public final TrackList loadPlaylist() {
        final TrackList result;
        final SQLiteDatabase db;
        final Cursor cursor;

        result = new TrackList();
        db = getReadableDatabase();
        cursor = db.query("playlist", null, null, null, null, null, "_id");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int idIndex;
                final int musicIdIndex;
                final int titleIndex;
                final int albumIndex;
                final int artistIndex;
                final int durationIndex;
                final int yearIndex;
                final int playTwiceIndex;
                final int albumOrderIndex;
                final int filePathIndex;
                final int originTypeIndex;

                // Column indices are looked up once before the loop; getColumnIndex returns -1 for
                // an absent column, and only the origin lookup checks for that.
                idIndex = cursor.getColumnIndex("_id");
                musicIdIndex = cursor.getColumnIndex("_music_id");
                titleIndex = cursor.getColumnIndex("_title");
                albumIndex = cursor.getColumnIndex("_album");
                artistIndex = cursor.getColumnIndex("_artist");
                durationIndex = cursor.getColumnIndex("_duration");
                yearIndex = cursor.getColumnIndex("_year");
                playTwiceIndex = cursor.getColumnIndex("_play_twice");
                albumOrderIndex = cursor.getColumnIndex("_album_order");
                filePathIndex = cursor.getColumnIndex("_file_path");
                originTypeIndex = cursor.getColumnIndex("_origin_type");
                do {
                    final int sourceKind;
                    final MediaItem track;

                    // Missing or out-of-range origin values fall back to the first kind.
                    sourceKind = originTypeIndex >= 0 && cursor.getInt(originTypeIndex) >= 0 &&
                            cursor.getInt(originTypeIndex) < OriginType.values(2).length ?
                            OriginType.values(2)[cursor.getInt(originTypeIndex)] : 1;
                    // A stored 0 selects element 0 of the OriginType.values(2) array, while a
                    // negative value or one equal to that array's length takes the constant 1
                    // instead.
                    track = new MediaItem(sourceKind);
                    track.trackNumber = cursor.getInt(idIndex);
                    track.id = cursor.getLong(musicIdIndex);
                    track.title = cursor.getString(titleIndex);
                    track.album = cursor.getString(albumIndex);
                    track.artist = cursor.getString(artistIndex);
                    track.duration = cursor.getLong(durationIndex);
                    track.year = cursor.getInt(yearIndex);
                    track.playTwice = cursor.getInt(playTwiceIndex) != 0;
                    track.albumOrder = cursor.getInt(albumOrderIndex);
                    track.uri = cursor.getString(filePathIndex);
                    result.add(track);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The connection is closed after every load, so the next call reopens it through the
        // helper.
        db.close();
        return result;
    }

    /**
     * Deletes a user playlist by its generated id. Its track rows go first and the header row
     * second, both in one transaction so neither survives alone. An id with no rows deletes
     * nothing and does not throw.
     */
    public final void deleteUserPlaylist(int index) {
        SQLiteDatabase db;
        boolean inTransaction;

        db = null;
        inTransaction = false;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            inTransaction = true;
            db.delete(
                "user_playlist",
                "_list_id=?",
                new String[]{
                    String.valueOf(index)
                }
            );
            db.delete(
                "user_playlists",
                "_id=?",
                new String[]{
                    String.valueOf(index)
                }
            );
            db.setTransactionSuccessful();
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Saves a playlist under a name, replacing any earlier playlist with that name, and returns
     * the new generated id. For example, if "Road" had id 3, the rows with _list_id 3 and header 3
     * are deleted, and the new header gets a fresh id, say 7, because AUTOINCREMENT never reuses
     * ids. Every inserted track then carries _list_id 7, and 7 is returned. The old entry's
     * removal commits in a separate transaction from these inserts.
     */
    public final int saveUserPlaylist(TrackList playlist, String playlistName) {
        SQLiteDatabase db;
        boolean inTransaction;

        db = null;
        inTransaction = false;
        try {
            db = getReadableDatabase();
            final int playlistIdFromRead = findUserPlaylistId(db, playlistName);
            // Closed before deleteUserPlaylist runs, since that method obtains and closes its own
            // connection.
            db.close();
            if (playlistIdFromRead != -1) {
                deleteUserPlaylist(playlistIdFromRead);
            }

            db = getWritableDatabase();
            db.beginTransaction();
            inTransaction = true;

            final ContentValues playlistValues = new ContentValues();
            playlistValues.put("_name", playlistName);
            // The track count is the list size at save time; no method here updates it later.
            playlistValues.put("_track_count", playlist.size());
            db.insert("user_playlists", null, playlistValues);

            // The header inserted just above is visible because this lookup runs on the same
            // connection inside the still-open transaction.
            final int playlistIdFromInsert = findUserPlaylistId(db, playlistName);
            for (final MediaItem track : new ArrayList<>(playlist)) {
                final ContentValues trackValues = new ContentValues();
                trackValues.put("_music_id", track.id);
                trackValues.put("_list_id", playlistIdFromInsert);
                trackValues.put("_title", track.title);
                trackValues.put("_album", track.album);
                trackValues.put("_artist", track.artist);
                trackValues.put("_duration", track.duration);
                trackValues.put("_year", track.year);
                trackValues.put("_play_twice", track.playTwice ? 1 : 0);
                trackValues.put("_album_order", track.albumOrder);
                trackValues.put("_file_path", track.uri);
                trackValues.put("_origin_type", OriginType.ordinal(track.sourceKind));
                db.insert("user_playlist", null, trackValues);
            }

            // The return happens inside the try block, so the finally block still runs
            // endTransaction, which commits because the transaction was just marked successful,
            // and then closes the connection.
            final int persistedId = findUserPlaylistId(db, playlistName);
            db.setTransactionSuccessful();
            return persistedId;
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Lists playlist headers in ascending id order, which is creation order. Each entry carries
     * the generated id in kind, the same id loadUserPlaylistTracks and deleteUserPlaylist take,
     * along with the name and the stored track count.
     */
    public final ArrayList<PlaylistRef> loadUserPlaylists() {
        final ArrayList<PlaylistRef> result;
        final SQLiteDatabase db;
        final Cursor cursor;

        result = new ArrayList<>();
        db = getReadableDatabase();
        cursor = db.query("user_playlists", null, null, null, null, null, "_id");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int idIndex;
                final int nameIndex;
                final int trackCountIndex;

                idIndex = cursor.getColumnIndex("_id");
                nameIndex = cursor.getColumnIndex("_name");
                trackCountIndex = cursor.getColumnIndex("_track_count");
                do {
                    final PlaylistRef playlist;

                    playlist = new PlaylistRef();
                    playlist.kind = cursor.getInt(idIndex);
                    playlist.name = cursor.getString(nameIndex);
                    playlist.count = cursor.getInt(trackCountIndex);
                    result.add(playlist);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * Loads the tracks whose _list_id matches the given id, sorted by their generated _id so they
     * come back in the order saveUserPlaylist inserted them. This table stores no trackNumber, so
     * that field is left unset here.
     */
    public final TrackList loadUserPlaylistTracks(int playlistId) {
        final TrackList result;
        final SQLiteDatabase db;
        final Cursor cursor;

        result = new TrackList();
        db = getReadableDatabase();
        cursor = db.query(
            "user_playlist",
            null,
            "_list_id=?",
            new String[]{
                String.valueOf(playlistId)
            },
            null,
            null,
            "_id"
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int musicIdIndex;
                final int titleIndex;
                final int albumIndex;
                final int artistIndex;
                final int durationIndex;
                final int yearIndex;
                final int playTwiceIndex;
                final int albumOrderIndex;
                final int filePathIndex;
                final int originTypeIndex;

                musicIdIndex = cursor.getColumnIndex("_music_id");
                titleIndex = cursor.getColumnIndex("_title");
                albumIndex = cursor.getColumnIndex("_album");
                artistIndex = cursor.getColumnIndex("_artist");
                durationIndex = cursor.getColumnIndex("_duration");
                yearIndex = cursor.getColumnIndex("_year");
                playTwiceIndex = cursor.getColumnIndex("_play_twice");
                albumOrderIndex = cursor.getColumnIndex("_album_order");
                filePathIndex = cursor.getColumnIndex("_file_path");
                originTypeIndex = cursor.getColumnIndex("_origin_type");
                do {
                    final int sourceKind;
                    final MediaItem track;

                    // Missing or out-of-range origin values fall back to the first kind.
                    sourceKind = originTypeIndex >= 0 && cursor.getInt(originTypeIndex) >= 0 &&
                            cursor.getInt(originTypeIndex) < OriginType.values(2).length ?
                            OriginType.values(2)[cursor.getInt(originTypeIndex)] : 1;
                    track = new MediaItem(sourceKind);
                    track.id = cursor.getLong(musicIdIndex);
                    track.title = cursor.getString(titleIndex);
                    track.album = cursor.getString(albumIndex);
                    track.artist = cursor.getString(artistIndex);
                    track.duration = cursor.getLong(durationIndex);
                    track.year = cursor.getInt(yearIndex);
                    track.playTwice = cursor.getInt(playTwiceIndex) != 0;
                    track.albumOrder = cursor.getInt(albumOrderIndex);
                    track.uri = cursor.getString(filePathIndex);
                    result.add(track);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        return result;
    }

    /**
     * Returns the _id of the first row with exactly this name, or -1 when none exists. The query
     * has no ORDER BY, so with duplicate names SQLite decides which row comes first. It uses the
     * caller's handle and neither opens nor closes it.
     */
    public static int findUserPlaylistId(SQLiteDatabase database, String playlistName) {
        int playlistId;
        final Cursor cursor;
        final int index;

        playlistId = -1;
        cursor = database.query(
                "user_playlists",
                null,
                "_name=?",
                new String[] {
                        playlistName
                },
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                index = cursor.getColumnIndex("_id");
                playlistId = cursor.getInt(index);
            }
            cursor.close();
        }
        return playlistId;
    }

    /**
     * Runs the same lookup against the presets table, returning -1 for an unknown name.
     */
    public static int findEqPresetId(SQLiteDatabase database, String presetName) {
        int presetId;
        final Cursor cursor;
        final int index;

        presetId = -1;
        cursor = database.query(
                "user_eq_presets",
                null,
                "_name=?",
                new String[] {
                        presetName
                },
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                index = cursor.getColumnIndex("_id");
                presetId = cursor.getInt(index);
            }
            cursor.close();
        }
        return presetId;
    }

    /**
     * Stores an equalizer preset carried in a ParcelableSong, accepting only kind 2 and returning
     * null for any other kind. The fields are reused: title is the name, trackNumber the band
     * count, album the band values, selected and flagged the two bb flags, and year the bb value.
     * Any preset with the same name is deleted first, and the new generated id is written into
     * count before the same object is returned.
     */
    public final ParcelableSong saveEqPreset(ParcelableSong preset) {
        SQLiteDatabase db;
        boolean inTransaction;

        db = null;
        if (preset.kind != 2) {
            return null;
        }
        inTransaction = false;
        try {
            db = getReadableDatabase();
            final int presetId = findEqPresetId(db, preset.title);
            // Closed before deleteEqPreset runs, since that method opens and closes its own
            // connection.
            db.close();
            if (presetId != -1) {
                deleteEqPreset(presetId);
            }

            db = getWritableDatabase();
            db.beginTransaction();
            inTransaction = true;

            final ContentValues values = new ContentValues();
            values.put("_name", preset.title);
            values.put("_band_count", preset.trackNumber);
            values.put("_band_values", preset.album);
            values.put("_use_bb", preset.selected);
            values.put("_bb_enable", preset.flagged);
            values.put("_bb_value", preset.year);
            db.insert("user_eq_presets", null, values);
            // Read inside the open transaction so the row just inserted is visible to the lookup.
            preset.count = findEqPresetId(db, preset.title);
            db.setTransactionSuccessful();
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
        return preset;
    }

    /**
     * Removes one preset by its generated id in its own transaction; an unknown id changes
     * nothing.
     */
    public final void deleteEqPreset(int index) {
        SQLiteDatabase db;
        boolean inTransaction;

        db = null;
        inTransaction = false;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            inTransaction = true;
            db.delete(
                "user_eq_presets",
                "_id=?",
                new String[]{
                    String.valueOf(index)
                }
            );
            db.setTransactionSuccessful();
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}

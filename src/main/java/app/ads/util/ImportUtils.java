/*
 * Collects static helpers for a media player app. Playlist import reads a playlist file, picks a
 * parser from a numeric format code and resolves each entry into a media item. Entries that are
 * themselves playlists are imported recursively up to a fixed depth, and the result is added to
 * the shared playlist and shown in the UI. Other helpers give a player a data source with
 * fallbacks, keep two SQLite tables (offline signal contents and counters by name), handle files,
 * build JavaScript calls and back the three implemented interfaces.
 */
package app.ads.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import adclient.AdConfig;
import adclient.AdRequestParcel;

import com.google.android.gms.internal.ads.a82;
import com.google.android.gms.internal.ads.ImportSource;
import com.google.android.gms.internal.ads.cm1;
import com.google.android.gms.internal.ads.d40;
import com.google.android.gms.internal.ads.eu0;
import com.google.android.gms.internal.ads.ka2;
import com.google.android.gms.internal.ads.Screens;
import com.google.android.gms.internal.ads.km;
import com.google.android.gms.internal.ads.ol1;
import com.google.android.gms.internal.ads.p40;
import com.google.android.gms.internal.ads.pl0;
import com.google.android.gms.internal.ads.pl1;
import com.google.android.gms.internal.ads.pm0;
import com.google.android.gms.internal.ads.qv0;
import com.google.android.gms.internal.ads.sk0;
import com.google.android.gms.internal.ads.sl;
import com.google.android.gms.internal.ads.tt;
import com.google.android.gms.internal.ads.tz;
import com.google.android.gms.internal.ads.uf0;
import com.google.android.gms.internal.ads.uk;
import com.google.android.gms.internal.ads.ul1;
import com.google.android.gms.internal.ads.vs;
import com.google.android.gms.internal.ads.Messages;
import com.google.android.gms.internal.ads.yi1;
import com.google.android.gms.internal.ads.zi;
import com.google.android.gms.internal.ads.zl;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;

import app.media.MediaPlayerWrapper;

import app.core.PlaylistManager;
import app.core.SortHelper;

import app.model.MediaItem;

import app.playlist.PlaylistView;

import app.player5.PlayerFactory;

import app.ui4.ActivityUtils;

import app.view.PlayerView;

import app.vumeter.VuFactory;

import logging.ErrorLogger;

import app.util2.UriUtils;

import streams.StreamUtils;

import popup.ArrowPosition;

import tracks.TrackList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.regex.Pattern;

import parser.PlaylistParser;

import org.json.JSONObject;

import formats.FeedPlaylistParser;
import formats.ListPlaylistParser;
import formats.MarkupPlaylistParser;
import formats.TablePlaylistParser;

public final class ImportUtils implements a82, pl0, tt {
    /**
     * The class has no instance fields, so DEFAULT and SECONDARY are separate objects whose
     * interface methods behave the same.
     */
    public static final ImportUtils DEFAULT = new ImportUtils();
    public static final ImportUtils SECONDARY = new ImportUtils();
    public static final uf0 DEFAULT_CALLBACK = new uf0(2);
    public static final yi1 EMPTY_STATE = new yi1(0);

    public static List readPlaylistEntries(ImportSource request, int format) {
        // format codes start at 1
        if (format == 0) {
            throw null;
        }

        // Maps the 1-based format code to a 0-based index. Codes 2 and 3 share the list parser, 4
        // gives the table parser, 5 the markup parser and 6 the feed parser. Code 1 and anything
        // above 6 leave parser null, so the method returns null.
        int index = format - 1;
        PlaylistParser parser;
        if (index == 1 || index == 2) {
            parser = new ListPlaylistParser();
        } else if (index == 3) {
            parser = new TablePlaylistParser();
        } else if (index == 4) {
            parser = new MarkupPlaylistParser();
        } else if (index == 5) {
            parser = new FeedPlaylistParser();
        } else {
            parser = null;
        }

        if (parser == null) return null;

        String path = request.path;
        FileInputStream stream = null;

        // A parser whose kind is 7 works one line at a time. Every other kind gets the whole file
        // as a single string.
        switch (parser.kind) {
            case 7: {
                // parsed line by line
                ArrayList entries = new ArrayList<>();
                // On a missing or unreadable file the error is logged and the entries gathered so
                // far are returned, so callers get an empty or partial list rather than null.
                try {
                    stream = new FileInputStream(new File(path));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are trimmed before parsing; entries that come back empty or that
                        // fail the eu0.isLocalFile check are dropped.
                        String entry = parser.parseLine(line.trim());
                        if (!TextUtils.isEmpty(entry) && eu0.isLocalFile(entry)) {
                            entries.add(entry);
                        }
                    }
                } catch (FileNotFoundException ex) {
                    ErrorLogger.log(ex);
                } catch (IOException ex) {
                    ErrorLogger.log(ex);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception ignore) {}
                    }
                }
                return entries;
            }
            default: {
                // parsed from the whole file content
                String content = "";
                try {
                    stream = new FileInputStream(new File(path));
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine strips line breaks and append adds none back, so a file holding "a"
                    // and "b" on two lines reaches parseContent as "ab".
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    stream.close();
                    content = builder.toString();
                } catch (FileNotFoundException ex) {
                    ErrorLogger.log(ex);
                } catch (IOException ex) {
                    ErrorLogger.log(ex);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception ignore) {}
                    }
                }
                // If the file could not be opened, content is still "" and parseContent receives
                // an empty string.
                return parser.parseContent(content);
            }
        }
    }

    public static TrackList importFromFile(Context context, ImportSource request, int depth) {
        try {
            int type = AdHelpers.getPlaylistType(request);
            // Type 1 marks an entry that resolveEntries treats as a single track, so it is not
            // read as a playlist here. The depth check lets depths 0 through 3 through, which
            // allows three levels of nested playlists below the top one.
            if (type == 1 || depth > 3) return null;
            String path = request.path;
            File file = new File(path);
            if (!file.exists()) {
                String msg = context.getString(R.string.playlist_import_cannot_resolve_file);
                // The path is URL-decoded only for the message shown to the user. request.path
                // itself is left unchanged.
                msg = String.format(msg, URLDecoder.decode(request.path, "UTF-8"));
                Messages.show(context, msg, 3);
                return null;
            }
            // Relative entries are resolved against the playlist's own folder, so the parent
            // directory is taken before parsing.
            String dirPath = file.getParent();
            List entries = readPlaylistEntries(request, type);
            TrackList tracks = resolveEntries(context, dirPath, entries, depth);
            return tracks;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    public static void importPlaylist(Context context, ImportSource request) {
        try {
            // Starts at depth 0. A null or empty result leaves the playlist untouched and nothing
            // else in the method runs.
            TrackList tracks = importFromFile(context, request, 0);
            if (tracks == null || tracks.size() <= 0) return;
            App.instance.cancelMediaScan();
            // Tracks are added before the lookup below because findById searches
            // PlaylistManager.playlist for the first imported track's id.
            PlaylistManager.addTracks(tracks, true);
            MediaItem first = VuFactory.findById(tracks.get(0).id, PlaylistManager.playlist);
            ActivityUtils.notifyInstances(PlaylistView.class, false);
            Messages.select(first);
            PlaylistView view = Screens.find(PlaylistView.class);
            if (view != null) view.onItemUpdated(first);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public static TrackList resolveEntries(Context context, String dirPath, List entries, int depth) {
        TrackList result = new TrackList();

        if (entries != null) {
            for (String entry : (List<String>) entries) {
                ImportSource entryRequest;

                // Entries starting with "content" are treated as content URIs and their file path
                // comes from UriUtils. All other entries are handled as file paths.
                if (entry.startsWith("content")) {
                    entryRequest = new ImportSource(Uri.parse(entry));
                    entryRequest.path = UriUtils.resolvePath(context, entryRequest.uri, true);
                } else {
                    // Backslashes become slashes so that relative paths resolve. For example,
                    // "music\a.mp3" in a playlist under /sdcard/lists becomes
                    // /sdcard/lists/music/a.mp3.
                    entry = entry.replace("\\", "/");
                    File file = new File(entry);

                    if (!file.isAbsolute()) {
                        file = new File(dirPath, entry);
                    }

                    entryRequest = new ImportSource(Uri.fromFile(file), file.getPath());
                }

                int type = AdHelpers.getPlaylistType(entryRequest);

                // Any type other than 1 is imported as a nested playlist one level deeper. A null
                // result, from a missing file or the depth limit, is skipped.
                if (type != 1) {
                    TrackList nested = importFromFile(context, entryRequest, depth + 1);
                    if (nested != null) result.addAll(nested);
                    continue;
                }

                // Entries for which Messages.trackOf returns null are dropped, so the list may be
                // shorter than entries.
                MediaItem item = Messages.trackOf(context, entryRequest);
                if (item != null) result.add(item);
            }
        }

        return result;
    }

    /**
     * Tries up to three sources in order and stops at the first one that works: the item's own
     * Uri, then a local file from item.uri, then a copy made by the PlayerFactory component. The
     * method returns false only when all three fail.
     */
    public static boolean setDataSourceOrFallback(Context context, MediaPlayerWrapper player, MediaItem item) {
        boolean success = false;

        try {
            player.setDataSource(context, item.getUri());
            success = true;
        } catch (IOException ignore) {}

        if (!success) {
            try {
                // An empty item.uri is filled in from the resolved path and written back to the
                // item, so later calls reuse it.
                if (TextUtils.isEmpty(item.uri)) {
                    item.uri = UriUtils.resolvePath(context, item.getUri(), true);
                }

                if (!TextUtils.isEmpty(item.uri)) {
                    File file = new File(item.uri);
                    if (file.exists()) {
                        player.setDataSource(context, Uri.fromFile(file));
                        success = true;
                    }
                }
            } catch (Exception ignore) {}

            if (!success) {
                try {
                    // If no PlayerFactory component is registered, factory is null and this last
                    // attempt is skipped.
                    PlayerFactory factory = SortHelper.getComponent(PlayerFactory.class);
                    MediaItem copy = factory != null ? factory.copyTrack(item) : null;
                    if (copy != null) {
                        try {
                            player.setDataSource(context, copy.getUri());
                            success = true;
                        } catch (IOException ignore) {}
                    }
                } catch (Exception ignore) {}
            }
        }

        return success;
    }

    public static ol1 createAdPlayer(Context context, int type, int adSlot, AdRequestParcel request) {
        // Processors that are not pl1 come back without the slot or tag calls below.
        ol1 processor = createSignalProcessor(context, type);
        if (!(processor instanceof pl1)) return processor;

        processor.f();
        processor.a(adSlot);

        if (!TextUtils.isEmpty(request.requestTag)) {
            // Pattern.matches needs the whole tag to match the configured expression, not just
            // part of it. An empty tag is never tested.
            if (Pattern.matches(((String) AdConfig.INSTANCE.flags.getValue(uk.v7)), request.requestTag)) {
                processor.F(request.requestTag);
            }
        }

        return processor;
    }

    public static void upsertSignal(SQLiteDatabase db, long timestamp, byte[] payload) {
        ContentValues values = new ContentValues();
        values.put("timestamp", timestamp);
        values.put("serialized_proto_data", payload);

        // Rows are keyed by timestamp. An update hits existing rows, and only when none match is a
        // new row inserted, so writing the same timestamp twice replaces the payload.
        String[] args = new String[] { String.valueOf(timestamp) };
        int updated = db.update("offline_signal_contents", values, "timestamp = ?", args);

        if (updated == 0) {
            db.insert("offline_signal_contents", null, values);
        }
    }

    public static boolean deleteRecursively(File file) {
        if (!file.exists()) return true;

        // listFiles returns null for a plain file, so the loop is skipped and the file is deleted
        // directly.
        File[] children = file.listFiles();
        boolean ok = true;

        if (children != null) {
            for (File child : children) {
                // Children are deleted before their parent because a directory must be empty to
                // delete. The loop keeps going after a failure so that as much as possible is
                // removed, but the result remembers the failure.
                if (child == null || !deleteRecursively(child) || !ok) {
                    ok = false;
                }
            }
        }

        // A path that no longer exists counts as deleted, so this returns true.
        return file.delete() && ok;
    }

    public static boolean writeBytes(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            // The file is opened without append, so any earlier content is replaced.
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException ex) {
            return false;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    public static void incrementStatistic(SQLiteDatabase db, boolean isSuccess, boolean isCompleted) {
        String sql;

        // A request that is not completed adds one to total_requests. A completed one adds one to
        // completed_requests and, only if it failed, also one to failed_requests. A successful
        // completion therefore runs one statement and a failed one runs two.
        if (!isCompleted) {
            sql = String.format("UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = '%s'", "total_requests");
        } else {
            db.execSQL(String.format("UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = '%s'", "completed_requests"));

            if (isSuccess) {
                return;
            }

            sql = String.format("UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = '%s'", "failed_requests");
        }

        db.execSQL(sql);
    }

    public static Cursor queryStatistic(SQLiteDatabase db, int type) {
        String[] columns = new String[] { "value" };
        String columnName;

        // The chosen string is the statistic_name value of the row, not a column name. Types 0, 1
        // and 2 map as listed, and 3 or any other value reads completed_requests.
        switch (type) {
            case 0: columnName = "failed_requests"; break;
            case 1: columnName = "total_requests"; break;
            case 2: columnName = "last_successful_request_time"; break;
            default: columnName = "completed_requests"; break;
        }

        String selection = "statistic_name = ?";
        String[] args = new String[] { columnName };

        return db.query("offline_signal_statistics", columns, selection, args, null, null, null);
    }

    public static void insertStatistic(SQLiteDatabase db, String name) {
        ContentValues values = new ContentValues();
        values.put("statistic_name", name);
        // New counters start at 0. Nothing is checked for a row with the same name, so calling
        // this twice with one name can leave two rows.
        values.put("value", 0);
        db.insert("offline_signal_statistics", null, values);
    }

    public static final Set createListenerSet(qv0 typed, p40 source) {
        // Returns a one-element set when the km.a flag is on and an empty set otherwise.
        if (((Boolean) km.a.d()).booleanValue()) {
            return Collections.singleton(new pm0(typed, source));
        }

        return Collections.emptySet();
    }

    public static void resetStatistic(SQLiteDatabase db, String name) {
        ContentValues values = new ContentValues();
        values.put("value", 0);
        // Only an existing row changes. If no row has this name, nothing is updated or inserted.
        db.update("offline_signal_statistics", values, "statistic_name = ?", new String[] { name });
    }

    public static int getAnimationStyle(ArrowPosition position) {
        // Goes by the enum's ordinal, so reordering ArrowPosition changes the result. Ordinals 0,
        // 6 and any above 11 fall through to PopDownMenu_Left.
        switch (position.ordinal()) {
            case 1: return R.style.Animations_PopDownMenu_Center;
            case 2: return R.style.Animations_PopDownMenu_Right;
            case 3: return R.style.Animations_PopUpMenu_Left;
            case 4: return R.style.Animations_PopUpMenu_Center;
            case 5: return R.style.Animations_PopUpMenu_Right;
            case 7: return R.style.Animations_PopLeftMenu_Center;
            case 8: return R.style.Animations_PopUpMenu_Left;
            case 9: return R.style.Animations_PopDownMenu_Right;
            case 10: return R.style.Animations_PopRightMenu_Center;
            case 11: return R.style.Animations_PopUpMenu_Right;
            default: return R.style.Animations_PopDownMenu_Left;
        }
    }

    public static MediaItem getCurrentSongInfo() {
        PlayerView view = Screens.find(PlayerView.class);
        // Returns null when no PlayerView can be found.
        return view != null ? view.getSongInfo() : null;
    }

    public static int getStatisticValue(SQLiteDatabase db, int type) {
        // Type 2 is the last-success timestamp row, which getLastSuccessfulRequestTime reads as a
        // long. This method returns 0 for it without a query.
        if (type == 2) return 0;

        Cursor cursor = queryStatistic(db, type);
        int value = 0;

        // Only the first matching row is read. A missing row gives 0.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            value = cursor.getInt(cursor.getColumnIndexOrThrow("value"));
        }

        cursor.close();
        return value;
    }

    public static ol1 createSignalProcessor(Context context, int style) {
        if (ul1.a()) {
            // The style is shifted down by 2 before the lookup. For example, style 7 gives offset
            // 5 and uses zl.b, and styles 22 and 23 give 20 and 21 and use zl.e.
            int offset = style - 2;
            sl flag = null;

            if (offset == 20 || offset == 21) {
                flag = zl.e;
            } else {
                switch (offset) {
                    case 2:
                    case 3:
                    case 6:
                    case 7:
                    case 8:
                        flag = zl.c;
                        break;
                    case 4:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        flag = zl.d;
                        break;
                    case 5:
                        flag = zl.b;
                        break;
                    default:
                        break;
                }
            }

            // A pl1 is built only when ul1.a() holds and the chosen flag is on. Any other case,
            // including a style with no flag, returns a cm1.
            if (flag != null && ((Boolean) flag.d()).booleanValue()) {
                return new pl1(context, style);
            }
        }

        return new cm1();
    }

    public static Object awaitResult(Future future) throws ExecutionException {
        boolean interrupted = false;
        // An interrupt does not end the wait. It is recorded and get() is called again, and the
        // thread's interrupt status is set back before returning or rethrowing, so callers still
        // see the interrupt.
        while (true) {
            try {
                Object result = future.get();
                if (interrupted) Thread.currentThread().interrupt();
                return result;
            } catch (InterruptedException e) {
                interrupted = true;
            } catch (Throwable t) {
                if (interrupted) Thread.currentThread().interrupt();
                throw t;
            }
        }
    }

    public static void ensureDirectory(File dir, boolean reset) {
        if (reset && dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean equalsNullable(Object a, String b) {
        // True when both refer to the same object, including both null. A null a against a
        // non-null b gives false; otherwise a.equals(b) decides.
        if (a != b) {
            if (a == null) return false;
            if (!a.equals(b)) return false;
        }
        return true;
    }

    public static boolean compareAndSetLoop(AtomicReferenceFieldUpdater updater, Object holder, Object expected, Object update) {
        while (true) {
            // Returns true once the swap succeeds. It retries only while the field still holds
            // expected by reference, and returns false as soon as a different value is there.
            boolean success = updater.compareAndSet(holder, expected, update);

            if (success) return true;

            // retry while the field still holds the expected value
            if (updater.get(holder) == expected) continue;
            if (updater.get(holder) != expected) return false;
        }
    }

    // Shifts the 16-byte block left by one bit and folds the carry back with 0x87.
    public static byte[] doubleBlock(byte[] input) {
        // The input must be exactly 16 bytes long; any other length throws.
        if (input.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }

        byte[] out = new byte[16];

        // Each output byte is its input byte shifted left once, with the top bit of the next input
        // byte carried into its lowest bit. The last byte gets no carry from the right.
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) ((input[i] << 1) & 0xfe);

            if (i < 15) {
                int bit = (input[i + 1] >> 7) & 1;
                out[i] = (byte) (out[i] | bit);
            }
        }

        // input[0] >> 7 gives 0 or -1 depending on its top bit, so the mask gives 0 or 0x87. For
        // example, input[0] = 0x80 with all other bytes zero shifts to all zeros, then out[15]
        // becomes 0x87.
        out[15] = (byte) (out[15] ^ (byte) (0x87 & (input[0] >> 7)));
        return out;
    }

    public static long getLastSuccessfulRequestTime(SQLiteDatabase db) {
        Cursor cursor = queryStatistic(db, 2);
        long time = 0;

        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            // The counter is read as a long here, unlike the int read in getStatisticValue. A
            // missing row gives 0.
            time = cursor.getLong(cursor.getColumnIndexOrThrow("value"));
        }

        cursor.close();
        return time;
    }

    public static File resolveFile(String name, String ext, File baseDir) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(ext)) return null;
        // The name becomes a subdirectory of baseDir, created if needed, and ext is used as the
        // file name inside it. For example, baseDir /cache, name "a" and ext "b.bin" give
        // /cache/a/b.bin. Only the directory is created, not the file.
        return new File(getOrCreateFile(baseDir, name), ext);
    }

    public static void dispatchAfmaEvent(vs view, String eventName, JSONObject data) {
        String payload = data.toString();

        StringBuilder sb = new StringBuilder();
        // The script falls back to an empty function when window.AFMA_ReceiveMessage is undefined.
        // The event name is wrapped in single quotes and the JSON is inserted as an object
        // literal. For example, event "x" with {"a":1} gives (window.AFMA_ReceiveMessage ||
        // function() {})('x',{"a":1});
        sb.append("(window.AFMA_ReceiveMessage || function() {})('");
        sb.append(eventName);
        sb.append("',");
        sb.append(payload);
        sb.append(");");

        String script = sb.toString();
        d40.b("Dispatching AFMA event: ".concat(script));
        view.d(script);
    }

    public static void requireNonNull(Object o) {
        if (o == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    public static File getOrCreateFile(File baseDir, String subPath) {
        if (TextUtils.isEmpty(subPath)) return null;
        // An empty subPath returns null before any directory is touched. Otherwise the directory
        // is created, along with any missing parents.
        File dir = new File(baseDir, subPath);
        ensureDirectory(dir, false);
        return dir;
    }

    public static ArrayList loadOfflineSignals(SQLiteDatabase db) {
        ArrayList result = new ArrayList();

        String[] cols = new String[] { "serialized_proto_data" };
        // There is no ORDER BY, so results come in whatever order SQLite returns the rows.
        Cursor cursor = db.query("offline_signal_contents", cols, null, null, null, null, null);

        while (cursor.moveToNext()) {
            byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("serialized_proto_data"));

            // A row that fails to deserialize is logged and skipped, so one bad payload does not
            // stop the rest from loading.
            try {
                result.add(zi.I(data));
            } catch (ka2 ex) {
                d40.d("Unable to deserialize proto from offline signals database:");
                d40.d(ex.getMessage());
            }
        }

        cursor.close();
        return result;
    }

    public static void callJavascript(vs view, String funcName, String arg) {
        // The argument is inserted as written, so it must already be a valid JavaScript
        // expression. For example, a string value must carry its own quotes.
        StringBuilder sb = new StringBuilder();
        sb.append(funcName);
        sb.append("(");
        sb.append(arg);
        sb.append(");");
        view.d(sb.toString());
    }

    public static void checkSet(Object value, Class clazz) {
        if (value == null) {
            // String.valueOf guards against getCanonicalName returning null, for example for an
            // anonymous class, which would yield "null must be set".
            String message = String.valueOf(clazz.getCanonicalName()).concat(" must be set");
            throw new IllegalStateException(message);
        }
    }

    @Override
    public Object a(JSONObject json) {
        return new tz(json);
    }

    /**
     * Casts the argument to sk0, so passing any other type throws ClassCastException.
     */
    @Override
    public void c_4(Object obj) {
        ((sk0) obj).q();
    }

    @Override
    public Object d(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        // A null provider lets MessageDigest search the installed providers. Otherwise only the
        // given provider is used.
        if (provider == null) {
            return MessageDigest.getInstance(algorithm);
        }
        return MessageDigest.getInstance(algorithm, provider);
    }
}

/*
 * Builds pieces of MediaStore query text and gathers genre member ids: id lists either as literal
 * comma-separated text or as placeholder and argument pairs, a LIMIT suffix that depends on the
 * platform version, and the distinct values of one column across a genre's music rows.
 */
package media.audio;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import java.util.ArrayList;

/** Shared static helpers for audio queries. */
public final class AudioUtils {

    /**
     * Writes each id in list order with a comma between neighbours and none at the ends, so [3, 7]
     * gives "3,7" and an empty list gives an empty string; the result is pasted into SQL as
     * literal text, not bound as arguments.
     */
    public static String joinIds(ArrayList<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            if (sb.length() > 0) sb.append(',');
            sb.append(id);
        }
        return sb.toString();
    }

    /** The ids as selection arguments, one per value, for a clause made with placeholders. */
    public static String[] idArgs(ArrayList<Long> ids) {
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) args[i] = String.valueOf(ids.get(i));
        return args;
    }

    /** One "?" per value, comma-separated: 3 gives "?,?,?", 0 an empty string. */
    public static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(i > 0 ? ",?" : "?");
        return sb.toString();
    }

    /** LIMIT clause appended to sortOrder — removed on Android R+. */

    public static String limitClause(String suffix) {
        return Build.VERSION.SDK_INT >= 30 ? "" : suffix;
    }

    /**
     * Collects the distinct values of idColumn over the genre's music members in first-seen order;
     * the contains check drops repeats, so three songs by one artist yield that artist id once.
     * Returns an empty list when the query gives no cursor or no rows.
     */
    public static ArrayList<Long> queryGenreMemberIds(ContentResolver cr, long genreId,
                                                String idColumn) {
        ArrayList<Long> ids = new ArrayList<>();
        Cursor cursor = cr.query(
                MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                null, "is_music != 0 ", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int col = cursor.getColumnIndex(idColumn);
                do {
                    long id = cursor.getLong(col);
                    if (!ids.contains(id)) ids.add(id);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return ids;
    }
}

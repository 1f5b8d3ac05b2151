package androidx.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.catalog.CassetteCatalog;
import artwork.model.LibraryItem;

/**
 * Helpers of the MediaStore queries and the cover views.
 */
public final class q_2 {
    /** Title shown for a library item without a name; set from R.string.untitled_item. */
    public static String untitledText;

    /** The text, or the untitled text when it is null or blank. */
    public static String orUntitled(String text) {
        // isEmpty covers null and the empty string, and the trim test catches names made only of
        // spaces.
        return TextUtils.isEmpty(text) || text.trim().isEmpty() ? untitledText : text;
    }

    /** Whether the list already holds a library item with this id. */
    public static boolean holdsId(CassetteCatalog items, long id) {
        // Only LibraryItem entries are compared, so other catalog entries never match.
        for (Object item : items) {
            if (item instanceof LibraryItem && ((LibraryItem) item).getItemId() == id) {
                return true;
            }
        }
        return false;
    }

    /** Whether the query runs on this provider; it is only a probe, so its rows are dropped. */
    public static boolean runsOn(ContentResolver resolver, Uri uri, String[] projection, String selection,
                            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            // A null cursor and any thrown exception both count as not running.
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            return cursor != null;
        } catch (Exception ex) {
            return false;
        } finally {
            // The cursor is closed in every case, the successful probe included, because only the
            // null test matters.
            if (cursor != null) cursor.close();
        }
    }

    /** The view with this id in the window of the given view. */
    public static View findInWindow(View view, int id) {
        // The search starts at the root, so the id may lie outside this view's subtree. The result
        // is null when no view has the id.
        return view.getRootView().findViewById(id);
    }
}

package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

import logging.ErrorLogger;

/**
 * Finds the file path behind a uri: a file uri gives its path, a media store uri the _data of its
 * row and, with documents set, an external storage document its file under the storage root.
 * Returns "" when no path is found.
 */
public final class UriUtils {

    public static String resolvePath(Context context, Uri uri, boolean documents) {
        if (uri == null) return "";
        try {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                // An opaque file uri has no path and gives "".
                return uri.getPath() != null ? uri.getPath() : "";
            }
            // Schemes other than file and content have no local path.
            if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return "";
            if (documents && DocumentsContract.isDocumentUri(context, uri)
                    && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // A document id such as "primary:Music/a.mp3" names a file under the storage root.
                final String[] parts = DocumentsContract.getDocumentId(uri).split(":", 2);
                // Only the primary volume maps to the external storage directory; ids of other
                // volumes give "".
                if (parts.length == 2 && "primary".equalsIgnoreCase(parts[0])) {
                    return new File(Environment.getExternalStorageDirectory(), parts[1]).getPath();
                }
                return "";
            }
            // A provider without a _data column may throw; the catch below then yields "".
            final Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        final String path = cursor.getString(0);
                        if (path != null) return path;
                    }
                } finally {
                    // Closed in finally, so a failing read does not leave the cursor open.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return "";
    }
}

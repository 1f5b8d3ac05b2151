package com.google.android.gms.internal.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.activity.Catalogs;

import app.catalog.CassetteCatalog;
import artwork.MediaSource;
import artwork.MediaSourceManager;

/**
 * Cassette catalog with the add-on sources, playlist entry check and embedded covers.
 */
public final class eu0 {
    /** The built-in cassettes followed by those of each resolved add-on source, in source order. */
    public static CassetteCatalog fullCatalog() {
        CassetteCatalog catalog = new CassetteCatalog(0);
        // Before the built-in list is loaded, the catalog holds only add-on cassettes.
        if (Catalogs.catalog != null) {
            catalog.addAll(Catalogs.catalog);
        }
        for (MediaSource source : MediaSourceManager.sources) {
            // A source whose items are not resolved yet adds nothing.
            if (source.items != null) {
                catalog.addAll(source.items);
            }
        }
        return catalog;
    }

    /**
     * Whether a playlist entry names a local file: a path, or a file or content uri. Entries
     * with another scheme, such as web streams, cannot be imported as files.
     */
    public static boolean isLocalFile(String entry) {
        // A plain path such as /sdcard/a.mp3 has no scheme, so it counts as local.
        String scheme = Uri.parse(entry).getScheme();
        // Scheme names are case-insensitive, so "FILE" and "Content" also match.
        return scheme == null || "file".equalsIgnoreCase(scheme) || "content".equalsIgnoreCase(scheme);
    }

    /**
     * The cover picture embedded in the audio file, scaled to the width with its aspect kept;
     * null when the file has none.
     */
    public static Bitmap embeddedCover(int width, Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path that cannot be read throws here; the finally still releases the retriever.
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture == null) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight; no pixels are decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
            // Decodes at the largest power-of-two reduction that still covers the width.
            int sample = 1;
            // 1200 px wide for width 250: 600 and 300 still cover 250, 150 does not, so sample 4
            // decodes 300 px. A width of 0 or less keeps sample 1.
            while (width > 0 && options.outWidth / (sample * 2) >= width) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap decoded = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
            // A width of 0 or less returns the picture at its decoded size.
            if (decoded == null || width <= 0 || decoded.getWidth() == width) return decoded;
            // Integer division rounds down; max(1) keeps a very wide picture from getting a height
            // of 0.
            int height = Math.max(1, decoded.getHeight() * width / decoded.getWidth());
            Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
            // createScaledBitmap can return the same bitmap, which must not be recycled then.
            if (scaled != decoded) decoded.recycle();
            return scaled;
        } finally {
            // An error from release is dropped so it cannot replace the result or an exception
            // already on its way.
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }
}

package com.google.android.gms.internal.ads;

import android.net.Uri;

/**
 * A file to import: its uri and its file path, which may be resolved later.
 */
public final class ImportSource {
    /**
     * Null after the one-argument constructor until something resolves it.
     */
    public String path;
    public Uri uri;

    public ImportSource(Uri uri) {
        this.uri = uri;
    }

    public ImportSource(Uri uri, String path) {
        this.uri = uri;
        this.path = path;
    }
}

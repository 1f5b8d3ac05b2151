package com.google.android.gms.internal.ads;

import android.net.Uri;

/**
 * A file to import: its uri (i) and its file path (h), which may be resolved later.
 */
public final class a9_2 {
    public String h;
    public Uri i;

    public a9_2(Uri uri) {
        this.i = uri;
    }

    public a9_2(Uri uri, String path) {
        this.i = uri;
        this.h = path;
    }
}

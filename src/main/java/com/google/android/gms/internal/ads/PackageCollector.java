package com.google.android.gms.internal.ads;

import java.util.ArrayList;

import artwork.MediaSource;
import artwork.PackageItem;

public final class PackageCollector {
    /**
     * Add-on cassette packages offered in the store and not among the installed sources: always an
     * empty list, so the "available packages" section shows none. The first commit holds no list
     * of packs (see README).
     */
    public static ArrayList<PackageItem> collect(ArrayList<MediaSource> installed) {
        // A new list on each call, so a caller may add to it without touching any shared list.
        return new ArrayList<>();
    }
}

package com.google.android.gms.internal.ads;

import java.util.ArrayList;

import artwork.MediaSource;
import artwork.PackageItem;

public final class PackageCollector {
    /**
     * Add-on cassette packages offered in the store and not among the installed sources. The
     * source holds no list of such packages, so there is none to offer.
     */
    public static ArrayList<PackageItem> collect(ArrayList<MediaSource> installed) {
        return new ArrayList<>();
    }
}

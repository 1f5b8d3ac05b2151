package androidx.appcompat.widget;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

import java.lang.ref.Reference;
import java.util.ArrayList;

import artwork.MediaSource;

/**
 * Helpers for held references, colour fades and add-on cassette packages.
 */
public final class o_2 {
    /** The referent, or null when the reference itself is null or cleared. */
    public static <T> T get(Reference<T> ref) {
        // A missing reference and a cleared one both read as null, so callers test only the
        // result.
        return ref == null ? null : ref.get();
    }

    public static <T> T referent(Reference<T> ref) {
        // Same as get.
        return ref == null ? null : ref.get();
    }

    /** Colour on the way from on (fraction 0) to off (fraction 1). */
    public static int fade(float fraction, int off, int on) {
        // blendARGB gives its first colour the weight 1 - fraction, so on comes first. At 0.25 the
        // result is three quarters on and one quarter off.
        return ColorUtils.blendARGB(on, off, fraction);
    }

    /**
     * Installed add-on cassette packages: always an empty list, so the cassettes tab's "Packages"
     * mode shows none. The first commit names no way in which an add-on package describes its
     * cassettes (see README).
     */
    public static ArrayList<MediaSource> addOnPackages(Context context) {
        return new ArrayList<>();
    }
}

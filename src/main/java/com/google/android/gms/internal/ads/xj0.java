package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AbsListView;

import java.util.Locale;

import artwork.MediaSource;
import artwork.model.Disposable;

/**
 * Helpers of the player and the lists: time text, volume curve, row release and add-on images.
 */
public final class xj0 {
    /** Milliseconds as "m:ss". */
    public static String timeText(long ms) {
        long seconds = ms / 1000;
        // Minutes do not roll into hours: 3723000 ms gives "62:03". Locale.US keeps the digits
        // ASCII.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Linear volume setting 0..1 to the player gain, which the ear hears as even steps. */
    public static float gain(float volume) {
        // Squaring keeps 0 and 1 in place and lowers the middle: 0.5 gives 0.25.
        return volume * volume;
    }

    /** Frees the view holders that the rows of a list being destroyed keep in their tags. */
    public static void releaseRows(AbsListView list) {
        if (list == null) return;
        // Only the rows that are children of the list now are reached.
        for (int index = 0; index < list.getChildCount(); index++) {
            View row = list.getChildAt(index);
            Object holder = row.getTag();
            if (holder instanceof Disposable) {
                ((Disposable) holder).dispose();
            }
        }
    }

    /** Image resource of an add-on package, the source's path being its package name. */
    public static Bitmap packageImage(Context context, MediaSource source, int imageId) throws Exception {
        // Throws when no package of that name is installed; decodeResource gives null for an image
        // it cannot decode.
        Resources resources = context.getPackageManager().getResourcesForApplication(source.path);
        return BitmapFactory.decodeResource(resources, imageId);
    }
}

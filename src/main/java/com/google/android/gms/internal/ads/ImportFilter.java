package com.google.android.gms.internal.ads;

import android.webkit.MimeTypeMap;

import java.util.Locale;

import app.ads.util.AdHelpers;

/**
 * Which files the import takes.
 */
public final class ImportFilter {
    /** A playlist file of a known format, or a file whose extension names an audio type. */
    public static boolean accepts(ImportSource source) {
        // Type 1 is the one checked below; any other value is accepted outright.
        if (AdHelpers.getPlaylistType(source) != 1) return true;
        String extension = MimeTypeMap.getFileExtensionFromUrl(source.path);
        if (extension == null || extension.isEmpty()) {
            // getFileExtensionFromUrl gives "" for names with spaces and similar characters; "My
            // Song.MP3" then falls back to "MP3", lowercased before lookup.
            int dot = source.path.lastIndexOf('.');
            extension = dot >= 0 ? source.path.substring(dot + 1) : "";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type != null && type.startsWith("audio/");
    }
}

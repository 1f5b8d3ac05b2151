package com.google.android.gms.internal.ads;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.syterel.compactcassette.R;

import app.cassette.view2.CassetteCoverView;
import app.cassette.view2.CassetteOpenView;
import app.cassette.view2.CassetteShelfView;
import app.catalog.EntryList;
import app.core.PlaylistManager;
import app.impression.BitmapImpression;
import app.model.MediaItem;
import app.model2.ItemKind;
import app.prefs2.AppState;
import app.settings2.SettingsPrefs;
import app.view.PlayerView;

/**
 * Count texts of the library lists, the VU meter styles and a view lookup; an instance is the
 * source of the share pictures.
 */
public final class ah {
    /**
     * The share picture of the kind, of the player's current track: TypeA the track, TypeB its
     * album, TypeC the playlist. It is drawn in the share theme (ImpressionTheme); null for any
     * other kind.
     */
    public BitmapImpression render(Context context, ItemKind kind, int width, int height) {
        // getTheme stores the share theme first when none is stored yet.
        AppState.getTheme();
        // Views built on this wrapper draw in the share theme, whatever theme the calling context
        // has.
        ContextThemeWrapper host = new ContextThemeWrapper(context, SettingsPrefs.impressionTheme);
        // Without a live player the track is null and the picture is drawn with no track.
        PlayerView player = Screens.find(PlayerView.class);
        MediaItem track = player != null ? player.getSongInfo() : null;
        switch (kind) {
            case TypeA:
                return new CassetteCoverView(host, width, height, track);
            case TypeB:
                return new CassetteOpenView(host, width, height, track);
            case TypeC:
                return new CassetteShelfView(host, width, height, PlaylistManager.playlist, track);
            default:
                return null;
        }
    }

    /** VU meter styles offered on the meter page; set up by AppInitializer. */
    public static EntryList meterStyles;

    /** Song count text: "1 song", "3 songs", or only the noun when withNumber is false. */
    public static String songCount(Context context, int count, boolean withNumber) {
        return countText(context, count, R.string.song, R.string.songs, R.string.songs_many, withNumber);
    }

    /**
     * Count text with the noun in the plural form that the count takes: one for 1, 21, 31...;
     * few for 2-4, 22-24...; many for the rest (the teens included).
     */
    public static String countText(Context context, int count, int one, int few, int many, boolean withNumber) {
        // Math.abs makes a negative count pick the same form as the positive one. For 112: lastTwo
        // 12, last 2, a teen, so many.
        int lastTwo = Math.abs(count) % 100;
        int last = lastTwo % 10;
        int form;
        // 21 and 101 take one; 11 and 111 take many.
        if (last == 1 && lastTwo != 11) {
            form = one;
        } else if (last >= 2 && last <= 4 && (lastTwo < 12 || lastTwo > 14)) {
            form = few;
        } else {
            form = many;
        }
        String noun = context.getString(form);
        // With the number, the count is printed as given, sign included.
        return withNumber ? count + " " + noun : noun;
    }

    /** The text with its first letter in upper case. */
    public static String capitalize(String text) {
        // Null and empty text come back unchanged.
        if (text == null || text.isEmpty()) return text;
        // Only the first char is changed; a surrogate at the start stays as it is.
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /** The view with this id below the given view. */
    public static View findView(View view, int id) {
        return view.findViewById(id);
    }
}

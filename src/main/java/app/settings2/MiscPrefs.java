/*
 * Static holder for a SharedPreferences handle and the linkVuToInternalVolume flag together with
 * its loaded marker.
 */
package app.settings2;

import android.content.SharedPreferences;

public final class MiscPrefs {

    public static boolean linkVuToInternalVolume;

    public static boolean linkVuToInternalVolumeLoaded;

    public static SharedPreferences prefs;
}

/*
 * Keeps analytics preferences as static fields cached beside loaded flags. The getter reads
 * SharedPreferences only on first use, and setters update the cache and the stored value together.
 * preferences must be assigned before any getter or setter runs.
 */
package app.prefs2;

import android.content.SharedPreferences;

import enums.OriginType;
import logging.ErrorLogger;

public final class Analytics
{
    public static SharedPreferences preferences;
    public static int lastCassetteId;
    public static boolean lastCassetteIdLoaded;
    public static int pageCassettesState;
    public static boolean pageCassettesStateLoaded;

    public static int getPageCassettesState()
    {
        // A stored index inside OriginType.values(3) is mapped through that array. A negative or
        // too-large index yields 2 itself rather than an element, and a missing key reads as index
        // 1.
        if (!Analytics.pageCassettesStateLoaded) {
            final int stored = Analytics.preferences.getInt("PageCassettesState", 1);
            int state;
            final int fallback = state = 2;
            if (stored >= 0) {
                state = fallback;
                if (stored < OriginType.values(3).length) {
                    state = OriginType.values(3)[stored];
                }
            }
            Analytics.pageCassettesState = state;
            Analytics.pageCassettesStateLoaded = true;
        }
        return Analytics.pageCassettesState;
    }

    public static void setLastCassetteId(final int lastCassetteId) {
        Analytics.lastCassetteId = lastCassetteId;
        Analytics.lastCassetteIdLoaded = true;
        final SharedPreferences.Editor edit = Analytics.preferences.edit();
        edit.putInt("LastCassetteId", lastCassetteId);
        edit.apply();
    }

    public static void setPageCassettesState(final int pageCassettesState) {
        Analytics.pageCassettesState = pageCassettesState;
        Analytics.pageCassettesStateLoaded = true;
        final SharedPreferences.Editor edit = Analytics.preferences.edit();
        // The value is saved as its OriginType.ordinal index, which getPageCassettesState maps
        // back through values(3).
        edit.putInt("PageCassettesState", OriginType.ordinal(Analytics.pageCassettesState));
        edit.apply();
    }

    /** Records the cassette shown on the player. No analytics service is bundled, so it is logged. */
    public static void trackCassette(final String name) {
        ErrorLogger.info("Cassette shown: %s", name);
    }
}

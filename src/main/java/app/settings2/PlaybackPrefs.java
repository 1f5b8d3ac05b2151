/*
 * Static cache over one SharedPreferences for the current track's id, position and order id, a
 * loading counter and an impression page index. Getters read a key once and then return the cached
 * field. Setters update the field, mark it loaded and apply the write, so later getters see the
 * new value without rereading. prefs must be assigned before the first read or write.
 */
package app.settings2;

import android.content.SharedPreferences;

public final class PlaybackPrefs {

    public static SharedPreferences prefs;

    public static boolean impressionCurrentPageLoaded;

    public static int impressionCurrentPage;

    public static boolean unusedFlagB;

    public static int unusedIntB;

    public static boolean loadingCountLoaded = false;

    public static long loadingCount;

    public static boolean trackMusicIdLoaded = false;

    public static long trackMusicId;

    public static boolean trackPositionLoaded = false;

    public static int trackPosition;

    public static boolean trackOrderIdLoaded = false;

    public static int trackOrderId;

    /**
     * An absent key gives 0; no setter exists here, so the cached value stays whatever was read
     * first.
     */
    public static long getLoadingCount() {
        if (!loadingCountLoaded) {
            loadingCount = prefs.getLong("LoadingCount", 0);
            loadingCountLoaded = true;
        }
        return loadingCount;
    }

    /**
     * Returns -1 when no id has been stored yet.
     */
    public static long getTrackMusicId() {
        if (!trackMusicIdLoaded) {
            trackMusicId = prefs.getLong("TrackMusicId", -1);
            trackMusicIdLoaded = true;
        }
        return trackMusicId;
    }

    public static int getTrackPosition() {
        if (!trackPositionLoaded) {
            trackPosition = prefs.getInt("TrackPosition", 0);
            trackPositionLoaded = true;
        }
        return trackPosition;
    }

    public static void setTrackMusicId(long musicId) {
        // The cache is updated before the write, and apply writes to disk asynchronously, so reads
        // in this process see the new value at once.
        trackMusicId = musicId;
        trackMusicIdLoaded = true;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("TrackMusicId", musicId);
        edit.apply();
    }

    public static void setTrackOrderId(int orderId) {
        trackOrderId = orderId;
        trackOrderIdLoaded = true;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("TrackOrderId", orderId);
        edit.apply();
    }

    /** Page of the share dialog's picture pager shown last. */
    public static int getImpressionCurrentPage() {
        if (!impressionCurrentPageLoaded) {
            impressionCurrentPage = prefs.getInt("ImpressionCurrentPage", 0);
            impressionCurrentPageLoaded = true;
        }
        return impressionCurrentPage;
    }

    public static void setImpressionCurrentPage(int page) {
        impressionCurrentPage = page;
        impressionCurrentPageLoaded = true;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("ImpressionCurrentPage", page);
        edit.apply();
    }

    /** Stops the periodic prompt to try the other apps. */
    public static void setOtherAppsReviewed(boolean reviewed) {
        // Not cached: the flag goes straight to prefs, with no field or getter in this class.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("OtherAppsReviewed", reviewed);
        edit.apply();
    }

    /**
     * The position is stored as given, and an absent key reads back as 0.
     */
    public static void setTrackPosition(int position) {
        trackPosition = position;
        trackPositionLoaded = true;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("TrackPosition", position);
        edit.apply();
    }
}

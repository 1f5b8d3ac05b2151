package app.settings2;

import android.content.SharedPreferences;

/**
 * Holds the preferences handle for settings kept outside the other classes.
 */
public final class MiscPrefs {

    public static boolean unusedFlagA;

    public static boolean unusedFlagB;

    public static SharedPreferences prefs;
}

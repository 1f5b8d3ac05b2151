/*
 * Static cache over one SharedPreferences for a persisted random instance number and the
 * user-agreement flag. Each is read from prefs once and then served from its field.
 */
package app.settings2;

import android.content.SharedPreferences;

import java.util.Random;

public final class SessionPrefs {

    public static SharedPreferences prefs;

    public static boolean userAgreementLoaded = false;

    public static boolean instanceNumberLoaded = false;

    public static long instanceNumber;

    public static boolean userAgreementAccepted;

    public static long getInstanceNumber() {
        // A missing or zero value is replaced by 111111111 plus nextInt(888888889), a number from
        // 111111111 to 999999999, and saved. The result is always nine digits and can never be 0.
        if (!instanceNumberLoaded) {
            boolean stored = SessionPrefs.prefs.contains("InstanceNumber");
            if (stored) {
                instanceNumber = SessionPrefs.prefs.getLong("InstanceNumber", 0L);
            }
            if (!stored || instanceNumber == 0) {
                instanceNumber = (long) (111111111 + new Random().nextInt(888888889));
                instanceNumberLoaded = true;
                SharedPreferences.Editor edit = SessionPrefs.prefs.edit();
                edit.putLong("InstanceNumber", instanceNumber);
                edit.apply();
            }
            instanceNumberLoaded = true;
        }
        return instanceNumber;
    }

    public static boolean isUserAgreementAccepted() {
        if (!userAgreementLoaded) {
            // An absent key reads as false, and no setter in this class changes the value.
            userAgreementAccepted = SessionPrefs.prefs.getBoolean("UserAgreementAccepted", false);
            userAgreementLoaded = true;
        }
        return userAgreementAccepted;
    }
}

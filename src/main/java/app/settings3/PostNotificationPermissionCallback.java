/*
 * Receives the POST_NOTIFICATIONS request result for GeneralSettingsFragment. On a grant it
 * records PostNotificationPermissionGranted in PlaybackPrefs and opens the system notification
 * settings; on a denial it does nothing.
 */
package app.settings3;

import android.content.SharedPreferences;

import app.settings2.PlaybackPrefs;

public final class PostNotificationPermissionCallback implements androidx.activity.result.ActivityResultCallback {
    public final GeneralSettingsFragment fragment;

    public PostNotificationPermissionCallback(GeneralSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object input) {
        // RequestPermission delivers a Boolean, which is unboxed for the check below.
        Boolean isGranted = (Boolean)input;
        GeneralSettingsFragment fragment = this.fragment;

        if (isGranted) {
            SharedPreferences.Editor editor = PlaybackPrefs.prefs.edit();
            editor.putBoolean("PostNotificationPermissionGranted", true);
            editor.apply();

            fragment.openNotificationSettings(fragment.requireContext());
        }
    }
}

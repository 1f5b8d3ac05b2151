package app.player2;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.util.PermissionUtil;

/**
 * Environment checks (permissions, background restrictions) used before
 * commands are sent to the media player service.
 */
public final class PlaybackPolicy {
    /** True when no media permissions are missing. */
    public static boolean isLibraryEmpty(Context context) {
        // A null context reports false, which makes dispatchIntent drop the command.
        if (context == null) return false;

        return PermissionUtil.getMissingMediaPermissions(context).length == 0;
    }

    /** True when the OS is restricting this app's background work. */
    public static boolean isBackgroundRestricted2(Context context) {
        // isBackgroundRestricted exists only from API 28, so older releases and a null context
        // count as not restricted.
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted();
    }

    /** True when the RECORD_AUDIO permission is granted. */
    public static boolean hasRecordAudioPermission(Context context) {
        return context != null
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }
}

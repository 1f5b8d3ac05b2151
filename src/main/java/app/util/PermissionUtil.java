/*
 * Lists which media read permissions this app has not been granted, so a caller can request only
 * those.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class PermissionUtil {

    public static String[] getMissingMediaPermissions(Context context) {
        ArrayList<String> list = new ArrayList<>();
        // From API 33 the three separate media permissions are checked; older levels check only
        // READ_EXTERNAL_STORAGE.
        String[] permissions = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                list.add(perm);
            }
        }
        // Returns an empty array when all permissions are granted, never null.
        return list.toArray(new String[0]);
    }
}

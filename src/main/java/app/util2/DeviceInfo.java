package app.util2;

import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceInfo {
    public static String getManufacturer() {
        // The value as the build reports it, in the case its maker chose.
        return Build.MANUFACTURER;
    }
}

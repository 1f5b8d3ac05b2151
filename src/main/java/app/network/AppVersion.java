package app.network;

import android.content.Context;

import com.syterel.compactcassetteplayer.App;

import logging.ErrorLogger;

public final class AppVersion {
    /**
     * The installed version code of the app, 0 when it cannot be read.
     */
    public static int code() {
        try {
            final Context context = App.getAppContext();
            // Any failure is logged and reported as 0, so callers must treat 0 as unknown.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return 0;
        }
    }
}

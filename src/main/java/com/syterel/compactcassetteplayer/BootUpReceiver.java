/*
 * Relaunches the app after boot when the AutoStart preference is on, on API 27 and below only; on
 * newer versions the receiver returns at once.
 */
package com.syterel.compactcassetteplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import logging.ErrorLogger;

import app.prefs2.AppState;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT > 27) {
                return;
            }
            if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
                // Reads AutoStart once with a default of false and caches it in AppState with a
                // loaded flag, so later checks skip the preferences.
                if (!AppState.autoStartLoaded) {
                    AppState.autoStart = AppState.preferences.getBoolean("AutoStart", false);
                    AppState.autoStartLoaded = true;
                }
                if (AppState.autoStart) {
                    // The launch intent is null when the package has no launch activity, and then
                    // nothing is started.
                    Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(App.getAppContext().getPackageName());
                    if (launchIntentForPackage != null) {
                        context.startActivity(launchIntentForPackage);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

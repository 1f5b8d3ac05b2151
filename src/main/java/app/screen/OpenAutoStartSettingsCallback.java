package app.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.dialog2.BaseDialog;
import logging.ErrorLogger;

/**
 * Opens the auto-start settings screen of Xiaomi and Redmi devices, where the user allows the app
 * to start on boot.
 */
public final class OpenAutoStartSettingsCallback implements BaseDialog.ConfirmListener {
    public final Context context;

    public OpenAutoStartSettingsCallback(Context context) {
        this.context = context;
    }

    @Override // app.dialog2.BaseDialog.ConfirmListener
    public final void onConfirm() {
        try {
            Intent intent = new Intent();
            // Names one fixed component; where no such activity exists, startActivity throws and
            // the catch below only logs it.
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to open the screen is logged and the dialog's confirm does nothing more.
            ErrorLogger.log(e);
        }
    }
}

/*
 * Registers, on API 26 and up, the notification channel that MediaNotificationBuilder posts to,
 * with lights and vibration off. Any failure is logged rather than thrown.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.syterel.compactcassette.R;

import logging.ErrorLogger;

public final class NotificationChannels {
    public static void createChannel(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager)context.getSystemService("notification");
                // The id must match the one used in buildNotification. Importance 2 is
                // IMPORTANCE_LOW, which means no sound.
                NotificationChannel channel = new NotificationChannel("com.syterel.compactcassetteplayer.media.service", context.getString(R.string.notification_channel_title), 2);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setLightColor(-16711936);
                // 0 is Notification.VISIBILITY_PRIVATE.
                channel.setLockscreenVisibility(0);
                manager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Currently only the single media channel is created.
     */
    public static void createChannels(Context context) {
        createChannel(context);
    }
}

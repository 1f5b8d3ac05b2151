package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import app.core.SortHelper;
import app.media.PlaybackInfo;
import logging.ErrorLogger;
import notifier.NotificationProvider;

/**
 * Shows the playback service's notification, built by the registered NotificationProvider. The
 * first update puts the service in the foreground with it (started); later ones replace it. The
 * service sets started back to false and stopped to true when it stops.
 */
public final class NotificationUpdater {
    public static final int NOTIFICATION_ID = 1;
    public boolean started;
    public boolean stopped;

    public void update(Service service, PlaybackInfo info) {
        try {
            NotificationProvider provider = SortHelper.getComponent(NotificationProvider.class);
            // With no provider registered, no notification is shown and started stays false.
            if (provider == null) return;
            Notification notification = provider.buildNotification(service, info).build();
            if (!started) {
                // startForeground needs a notification, so the first update puts the service in
                // the foreground. Later updates reuse the same id to replace it.
                service.startForeground(NOTIFICATION_ID, notification);
                started = true;
                stopped = false;
            } else {
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            // Failures are logged, not thrown, so a failed notification does not reach the
            // service.
            ErrorLogger.log(e);
        }
    }
}

package notifier;

import android.app.Notification;
import android.app.Service;

import app.core.ManagedComponent;
import app.media.PlaybackInfo;

/**
 * Builds the playback service's notification; the registered one (MediaNotificationBuilder) is
 * looked up through SortHelper.getComponent.
 */
public abstract class NotificationProvider implements ManagedComponent {
    /**
     * Returns the builder; building the Notification is left to the caller.
     */
    public abstract Notification.Builder buildNotification(Service service, PlaybackInfo info);
}

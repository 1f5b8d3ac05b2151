package handlers;

import artwork.model.ContentRequest;
import playback.HeadsetEvent;

/**
 * The registered component that AudioRouteUtil tells of each headset change; subclasses show it.
 */
public abstract class NotificationHandler implements ContentRequest {
    public abstract void showNotification(HeadsetEvent event);

    /**
     * Every content-type change is shown as a notification, and dispose has nothing to release.
     */
    @Override
    public void setContentType(HeadsetEvent value) {
        showNotification(value);
    }

    @Override
    public void dispose() {
    }
}

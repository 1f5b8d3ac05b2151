package ui;

/**
 * A live screen that ActivityUtils.notifyInstances and the library activities refresh.
 */
public interface Refreshable {
    /**
     * Called by ActivityUtils.notifyInstances and the library activities on each live screen.
     */
    void refresh(boolean force);
}

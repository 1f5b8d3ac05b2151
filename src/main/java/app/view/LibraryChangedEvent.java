package app.view;

/**
 * Marks the live screens that ActivityUtils.notifyInstances refreshes after the library changed the
 * playlist.
 */
public interface LibraryChangedEvent {
}

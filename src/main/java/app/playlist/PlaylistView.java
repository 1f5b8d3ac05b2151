/*
 * Declares what playlist code may ask of its screen: refresh it, show or hide progress, and redraw
 * one updated item.
 */
package app.playlist;

import app.model.MediaItem;
import app.view.LibraryChangedEvent;
import ui.Refreshable;

/**
 * Exposes playlist related methods
 */
public interface PlaylistView extends Refreshable, LibraryChangedEvent {

    void refreshPlaylist();

    void showProgress();

    void hideProgress();

    void onItemUpdated(MediaItem item);
}

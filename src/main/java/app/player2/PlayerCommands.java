package app.player2;

import app.core.ManagedComponent;
import app.model.MediaItem;

/**
 * Commands the UI sends to the MediaPlayerService.
 */
public interface PlayerCommands extends ManagedComponent {
    void selectTrack(MediaItem media);

    /**
     * Takes a bare command name; PlayerController adds the action prefix itself before sending.
     */
    void sendCommand(String action);
}

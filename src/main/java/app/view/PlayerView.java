/*
 * The contract for a player screen. It is a LevelMeter that also exposes its controller, current
 * media item and cassette view, takes a HeadsetEvent listener, and accepts refresh and invalidate
 * calls.
 */
package app.view;

import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;

import app.model.MediaItem;
import app.player.PlayerState;
import playback.HeadsetEvent;
import ui.LevelMeter;

public interface PlayerView extends LevelMeter {
    void setStateListener(HeadsetEvent stateListener);
    void refresh();
    PlayerState getController();
    MediaItem getSongInfo();
    CassetteView getCassetteView();
    void invalidate();
}

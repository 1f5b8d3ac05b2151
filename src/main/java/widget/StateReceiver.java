/*
 * Receives player-service broadcasts for one provider and copies their payload into
 * BaseWidgetProvider's shared static state. A service-state broadcast stores the new PlayerState
 * and redraws all widgets, and a track-info broadcast stores a copy of the track and starts an
 * artwork load. An invalidate broadcast only redraws, and any other action changes nothing.
 */
package widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.ErrorLogger;
import app.model.MediaItem;
import app.player.PlayerState;
import app.service.BroadcastActions;

public final class StateReceiver
extends BroadcastReceiver {

    public final BaseWidgetProvider provider;

    public StateReceiver(BaseWidgetProvider _provider) {

        super();

        provider = _provider;

    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        try {

            // Actions are compared after stripPrefix; a null result ends handling with no change.
            String action = BroadcastActions.stripPrefix(intent.getAction());

            if (action == null)
                return;

            boolean needUpdate = false;

            switch (action) {

                case "broadcasting.SERVICE_STATE":

                    BaseWidgetProvider.playState = (PlayerState)intent.getSerializableExtra("KEY_SERVICE_STATE");

                    BaseWidgetProvider.playState = (PlayerState)intent.getSerializableExtra("KEY_SERVICE_STATE");

                    needUpdate = true;

                    break;

                case "broadcasting.TRACK_INFO":

                    MediaItem MediaItem = (MediaItem)intent.getParcelableExtra("KEY_TRACK_INFO");

                    // A broadcast without a track leaves the shared track as it was; otherwise a
                    // clone of the extra is stored.
                    if (MediaItem != null) {

                        BaseWidgetProvider.trackInfo = MediaItem.clone();

                        // This case leaves needUpdate false, so no redraw happens here;
                        // CoverCallback redraws once a started load finishes.
                        provider.loadAlbumCover(context);

                    }

                    break;

                case "broadcasting.INVALIDATE_WIDGET":

                    needUpdate = true;

                    break;

            }

            if (needUpdate)
                provider.refreshAllWidgets(context);

        } catch (Exception ex) {

            ErrorLogger.log(ex);

        }

    }

}

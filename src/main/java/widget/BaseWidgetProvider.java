/*
 * Shares playback state across all widget providers through static fields: the current track, the
 * player state and the loaded cover bitmap. StateReceiver and CoverCallback write these fields,
 * and subclasses read them when drawing. Both onUpdate and refreshAllWidgets first make sure each
 * widget id has a recent state receiver registered, then call the subclass's updateWidget once per
 * id. loadAlbumCover starts an artwork task only for a track id that differs from the last one
 * recorded by ArtworkLoadTask, and the task's callback stores the bitmap and redraws. Each public
 * method here catches and logs any exception instead of throwing it.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import logging.ErrorLogger;
import app.broadcast.ArtworkLoadTask;
import app.broadcast.ReceiverRecord;
import app.broadcast.ReceiverRegistry;
import app.model.MediaItem;
import app.player.PlayerState;

/**
 * Base class for all widget providers.
 *
 *
 */
public abstract class BaseWidgetProvider
extends AppWidgetProvider {

    /**
     * Set by StateReceiver from track broadcasts, or loaded from the audio store by PlayerWidget
     * while still null; being static, every provider instance and receiver sees the same value.
     */
    public static MediaItem trackInfo = null;
    /**
     * Stays NotAssigned until a service-state broadcast arrives; PlayerWidget counts only Waiting
     * and Playing as playing.
     */
    public static PlayerState playState = PlayerState.NotAssigned;
    /**
     * Null until an artwork load finishes; while it is null, PlayerWidget shows the themed empty
     * cover.
     */
    public static Bitmap albumCover = null;

    // Registers a state receiver for every widget without a registration from the last minute.
    public final void loadWidgetCovers(final Context context,
                                       final int[] appWidgetIds) {

        try {

            for (int appWidgetId : appWidgetIds) {

                boolean found = false;

                // Only the lookup in the shared map is done under the registry lock; the
                // registration below runs outside the block.
                synchronized (ReceiverRegistry.lock) {

                    ReceiverRecord rec = ReceiverRegistry.receivers.get(appWidgetId);

                    // A record counts as fresh when it is at most 60 000 ms old: one registered 45
                    // s ago is kept, one registered 61 s ago is registered again.
                    if (rec != null)
                        found = (System.currentTimeMillis() - rec.registeredAt) <= (60 * 1000);

                }

                if (!found)
                    ReceiverRegistry.register(context, appWidgetId, new StateReceiver(this));

            }

        } catch (Exception ex) {

            ErrorLogger.log(ex);

        }

    }

    public abstract void updateWidget(Context context,
                                      AppWidgetManager appWidgetManager,
                                      int appWidgetId);

    public abstract Class<?> getReceiverClass();

    public final void refreshAllWidgets(final Context context) {

        try {

            // The ids are looked up for the concrete class returned by getReceiverClass, so each
            // subclass refreshes only its own widgets.
            ComponentName cn = new ComponentName(context.getPackageName(), getReceiverClass().getName());

            AppWidgetManager manager = AppWidgetManager.getInstance(context);

            int[] appWidgetIds = manager.getAppWidgetIds(cn);

            // Failures while registering or drawing are logged here, separately from failures in
            // looking up the ids.
            try {

                loadWidgetCovers(context, appWidgetIds);

                for (int appWidgetId : appWidgetIds) {

                    updateWidget(context, manager, appWidgetId);

                }

            } catch (Exception ex) {

                ErrorLogger.log(ex);

            }

        } catch (Exception ex) {

            ErrorLogger.log(ex);

        }

    }

    public final void loadAlbumCover(final Context context) {

        try {

            // A null track never starts a load; otherwise a task starts only when the track id
            // differs from ArtworkLoadTask.lastTrackId.
            boolean needUpdate = (trackInfo == null) ? false : (trackInfo.id != ArtworkLoadTask.lastTrackId);

            if (needUpdate) {

                ArtworkLoadTask task = new ArtworkLoadTask(context, trackInfo);

                // The callback stores the bitmap and redraws all widgets of this provider.
                task.listeners.add(new CoverCallback(this));

                task.execute();

            }

        } catch (Exception ex) {

            ErrorLogger.log(ex);
        }

    }

    /**
     * The framework passes the ids to redraw; the steps match refreshAllWidgets but cover only
     * these ids.
     */
    @Override
    public final void onUpdate(Context context,
                               AppWidgetManager appWidgetManager,
                               int[] appWidgetIds) {

        try {

            loadWidgetCovers(context, appWidgetIds);

            for (int appWidgetId : appWidgetIds) {

                updateWidget(context, appWidgetManager, appWidgetId);

            }

        } catch (Exception ex) {

            ErrorLogger.log(ex);

        }

    }

}

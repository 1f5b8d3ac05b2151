/*
 * Receives the bitmap from an artwork load, stores it in the shared albumCover field and redraws
 * every widget of the provider that started the load.
 */
package widget;

import android.content.Context;
import android.graphics.Bitmap;

import logging.ErrorLogger;
import app.broadcast.ArtworkLoadTask;

/**
 * Callback for loading album art as a Bitmap.
 *
 *
 */
public final class CoverCallback
implements ArtworkLoadTask.ArtworkListener {

    public final BaseWidgetProvider provider;

    public CoverCallback(BaseWidgetProvider provider) {

        this.provider = provider;

    }

    @Override
    public final void onArtworkLoaded(Context context, Bitmap artwork) {

        try {

            // The bitmap is set before the refresh so that updateWidget takes the bitmap branch
            // instead of the empty cover.
            BaseWidgetProvider.albumCover = artwork;

            provider.refreshAllWidgets(context);

        } catch (Exception ex) {

            ErrorLogger.log(ex);

        }

    }

}

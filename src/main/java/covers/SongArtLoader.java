/*
 * ArtLoader typed on MediaItem; a failed or empty load shows noArtDrawable instead.
 */
package covers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.model.MediaItem;

/**
 * Loads the cover of a song.
 */
public class SongArtLoader extends ArtLoader<MediaItem> {
    /**
     * enableCache starts false; set it before the result arrives to also store a cover copy.
     */
    public SongArtLoader(Context context, ImageView view, Drawable noArtDrawable, int sizeType) {
        super(context, view, noArtDrawable, sizeType);
    }
}

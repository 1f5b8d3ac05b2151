/*
 * ArtLoader typed on SongEntry; only the first item passed to execute is loaded.
 */
package covers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.model.SongEntry;

/**
 * Loads the cover of a album.
 */
public class AlbumArtLoader extends ArtLoader<SongEntry> {
    /**
     * sizeType 3 loads 325 px square, 2 loads 250, any other 125.
     */
    public AlbumArtLoader(Context context, ImageView view, Drawable noArtDrawable, int sizeType) {
        super(context, view, noArtDrawable, sizeType);
    }
}

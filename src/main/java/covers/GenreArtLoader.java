/*
 * ArtLoader typed on StreamItem; the first StreamItem given to execute is the one loaded.
 */
package covers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.model.StreamItem;

/**
 * Loads the cover of a genre.
 */
public class GenreArtLoader extends ArtLoader<StreamItem> {
    /**
     * Any sizeType other than 2 or 3 loads at 125 pixels.
     */
    public GenreArtLoader(Context context, ImageView view, Drawable noArtDrawable, int sizeType) {
        super(context, view, noArtDrawable, sizeType);
    }
}

/*
 * ArtLoader typed on ArtistEntry, so execute accepts only artist entries as requests.
 */
package covers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.model.ArtistEntry;

/**
 * Loads the cover of a artist.
 */
public class ArtistArtLoader extends ArtLoader<ArtistEntry> {
    /**
     * The view is held weakly; once it is collected, the result is dropped.
     */
    public ArtistArtLoader(Context context, ImageView view, Drawable noArtDrawable, int sizeType) {
        super(context, view, noArtDrawable, sizeType);
    }
}

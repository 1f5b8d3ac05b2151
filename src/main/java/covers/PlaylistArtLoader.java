/*
 * ArtLoader typed on FileEntry; the loaded cover replaces the image view's picture, or the no-art
 * drawable takes its place.
 */
package covers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.model.FileEntry;

/**
 * Loads the cover of a folder.
 */
public class PlaylistArtLoader extends ArtLoader<FileEntry> {
    public PlaylistArtLoader(Context context, ImageView view, Drawable noArtDrawable, int sizeType) {
        super(context, view, noArtDrawable, sizeType);
    }
}

package covers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.result.Result;
import app.theme.ThemeDrawables;
import artwork.loader.ArtworkLoader;
import artwork.model.ArtworkRequest;

import java.lang.ref.WeakReference;

/**
 * Loads the cover of one library item off the main thread and shows it in an image view, which
 * keeps the no-art drawable when there is none. sizeType picks the bitmap cache and the size: 1
 * list row, 2 tile, 3 player. With enableCache a copy of the cover is also kept as the shared
 * cover bitmap, which ContentActivity recycles while the bitmap caches keep theirs.
 */
public abstract class ArtLoader<T extends ArtworkRequest> extends AsyncTask<T, Void, Result<Bitmap>> {
    /**
     * Weak references, so a pending load does not keep a closed screen or its view alive.
     */
    public final WeakReference<Context> contextRef;
    public final WeakReference<ImageView> viewRef;
    public final Drawable noArtDrawable;
    public final int sizeType;
    public boolean enableCache;

    public ArtLoader(Context context, ImageView view, Drawable noArtDrawable, int sizeType) {
        this.contextRef = new WeakReference<>(context);
        this.viewRef = new WeakReference<>(view);
        this.noArtDrawable = noArtDrawable;
        this.sizeType = sizeType;
    }

    @SafeVarargs
    @Override
    public final Result<Bitmap> doInBackground(T... items) {
        try {
            // Any other sizeType gets 125, the list row size.
            final int size = sizeType == 3 ? 325 : sizeType == 2 ? 250 : 125;
            // Only the first request is loaded. A call with no request throws, and that ends up in
            // an error Result.
            return new Result<>(ArtworkLoader.loadArtwork(items[0], size, size, sizeType));
        } catch (Exception e) {
            return new Result<>(e);
        }
    }

    @Override
    public void onPostExecute(Result<Bitmap> result) {
        final ImageView view = viewRef.get();
        // A view collected during the load gets nothing.
        if (view == null || isCancelled()) return;
        if (result.error == null && result.value != null) {
            view.setImageBitmap(result.value);
            // A copy, since the shared cover is recycled apart from the bitmap this view shows.
            if (enableCache) ThemeDrawables.setCoverBitmap(result.value.copy(result.value.getConfig(), false));

        } else {
            view.setImageDrawable(noArtDrawable);
            // Cleared so the shared cover never keeps an earlier item's art.
            if (enableCache) ThemeDrawables.setCoverBitmap(null);
        }
    }
}

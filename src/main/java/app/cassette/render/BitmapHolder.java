/*
 * Pairs a front and back bitmap with a fixed design size and the mutable scale, scaled size and
 * offset fields that other code fills in.
 */
package app.cassette.render;

import android.graphics.Bitmap;

import artwork.model.Disposable;
import theme.ThemeUtils;

public final class BitmapHolder implements Disposable {

    public final double designWidth;

    public final double designHeight;

    public double scale;

    public double scaledWidth;

    public double scaledHeight;

    public double offsetX;

    public double offsetY;

    public Bitmap frontBitmap;

    public Bitmap backBitmap;

    /**
     * The int design size is widened to double once and, being final, never changes afterwards.
     */
    public BitmapHolder(int width, int height) {
        designWidth = width;
        designHeight = height;
    }

    @Override
    public final void dispose() {
        ThemeUtils.recycle(frontBitmap);
        ThemeUtils.recycle(backBitmap);
    }
}

/*
 * Describes one drawable item: a face and a shadow bitmap, a rotation angle, the MediaItem it is
 * placed for, and size and offset fields in design and scaled units. dispose hands both bitmaps to
 * ThemeUtils.recycle.
 */
package app.cassette.render;

import android.graphics.Bitmap;

import artwork.model.Disposable;
import theme.ThemeUtils;
import app.model.MediaItem;

public class BitmapItem implements Disposable {

    public float angle;

    public final double designWidth;

    public final double designHeight;

    public final double densityScale;

    public Bitmap faceBitmap;

    public final MediaItem placement;

    public Bitmap shadowBitmap;

    public double width;

    public double height;

    public double offsetX;

    public double offsetY;

    public double scaledWidth;

    public double scaledHeight;

    public double scaledOffsetY;

    public BitmapItem(int width, int height, MediaItem mediaItem) {
        designWidth = width;
        designHeight = height;
        // Ratio of the design width to 1200, so a 600-wide item gets 0.5 and a 2400-wide item gets
        // 2.0.
        densityScale = designWidth / 1200.0d;
        placement = mediaItem;
    }

    @Override
    public final void dispose() {
        ThemeUtils.recycle(faceBitmap);
        ThemeUtils.recycle(shadowBitmap);
    }
}

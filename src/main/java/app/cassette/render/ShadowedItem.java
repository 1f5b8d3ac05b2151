/*
 * Extends BitmapItem with glow offset, glow radius and glow paint fields plus a shadow paint, all
 * left at their defaults by the constructor.
 */
package app.cassette.render;

import android.graphics.Paint;

import app.model.MediaItem;

public final class ShadowedItem extends BitmapItem {

    public double glowOffsetX;

    public double glowOffsetY;

    public double glowRadius;

    public Paint glowPaint;

    public Paint shadowPaint;

    public ShadowedItem(int width, int height, MediaItem mediaItem) {
        super(width, height, mediaItem);
    }
}

/*
 * Draws an open cassette case with the track's artwork. computeSizes derives the artwork, shadow
 * and case sizes from the design and view dimensions, and loadBitmaps scales the shadow and
 * open-case images to them. drawOverlay reloads the artwork on each call and layers the shadow,
 * the artwork, the open case and finally the shared CassetteRenderer. computeSizes has to run
 * before loadBitmaps.
 */
package app.cassette.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.syterel.compactcassette.R;

import app.model.MediaItem;
import app.cassette.render.BitmapHolder;
import app.cassette.render.CassetteRenderer;
import artwork.loader.ArtworkLoader;
import impression.AlbumImpression;
import androidx.appcompat.view.ContextThemeWrapper;
import app.graphics.PaintFactory;
import theme.ThemeUtils;

public final class CassetteOpenView extends AlbumImpression {
    public final BitmapHolder model;
    public final CassetteRenderer renderer;
    /**
     * Open-case image size in pixels. It is set in computeSizes as fractions of the view size and
     * read only by loadBitmaps.
     */
    public double coverWidth;
    public double coverHeight;
    /**
     * Owned by this view and recycled in dispose.
     */
    public Bitmap openCoverBitmap;

    public CassetteOpenView(ContextThemeWrapper host, int width, int height, MediaItem track) {
        super(host, width, height, track);

        this.model = new BitmapHolder(width, height);
        this.renderer = new CassetteRenderer(width,height);
    }

    @Override
    public final void prepareText() {
    }

    @Override
    public final void dispose() {
        this.model.dispose();
        this.renderer.dispose();

        ThemeUtils.recycleBitmap(this.openCoverBitmap);
        super.dispose();
    }

    @Override
    public final void drawOverlay(Context context, Canvas canvas) {
        int x = (int) this.model.offsetY;
        int y = (int) this.model.scaledWidth;
        // The artwork is reloaded on every call, so the previous bitmap is recycled first. The
        // artwork is a square whose side is scaledHeight pixels.
        ThemeUtils.recycleBitmap(this.model.frontBitmap);
        int size = (int) this.model.scaledHeight;
        Bitmap scaledBitmap = ArtworkLoader.loadArtwork(this.track, size, size, 4);

        // Fall back to the blank cover when the track has no artwork
        if (scaledBitmap == null) {
            // With no artwork, the bundled blank cover is scaled to the same square. The unscaled
            // source is recycled only when createScaledBitmap returned a new bitmap.
            Bitmap original = BitmapFactory.decodeResource(context.getResources(), R.drawable.impression_view_blank_cover);
            scaledBitmap = Bitmap.createScaledBitmap(original, size, size, false);

            if (original != scaledBitmap) {
                original.recycle();
            }
        }

        this.model.frontBitmap = scaledBitmap;
        if (this.model.frontBitmap != null) {
            // The larger shadow square starts offsetX up and to the left of the artwork. For
            // designWidth 1000 the artwork is 200 px at x 650, the shadow is 255 px, and offsetX
            // is 200/35 ≈ 5.7, so the shadow starts at x 644.
            canvas.drawBitmap(this.model.backBitmap, (int) ((double) x - this.model.offsetX), (int) ((double) y - this.model.offsetX), PaintFactory.create());
            canvas.drawBitmap(this.model.frontBitmap, x, y, PaintFactory.create());
        }

        // The open case is drawn at the view's origin after the artwork, so it covers the artwork
        // wherever the case image is opaque.
        if (this.openCoverBitmap != null) {
            float translationX = (int) 0.0D;
            float translationY = (int) 0.0D;
            canvas.drawBitmap(this.openCoverBitmap, translationX, translationY, PaintFactory.create());
        }

        renderer.draw(canvas);
    }

    @Override
    public final void loadBitmaps(Context context) {
        super.loadBitmaps(context);

        ThemeUtils.recycleBitmap(this.model.backBitmap);

        Bitmap original = BitmapFactory.decodeResource(context.getResources(), R.drawable.impression_view_cover_shadow);
        // The shadow square's side is model.scale, which is 25.5% of designWidth.
        int size = (int) this.model.scale;
        Bitmap scaled = Bitmap.createScaledBitmap(original, size, size, false);

        if (original != scaled) {
            original.recycle();
        }

        this.model.backBitmap = scaled;

        this.renderer.loadShadow(context);

        Bitmap openCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.impression_view_cassette_cover_open);
        int coverW = (int) this.coverWidth;
        int coverH = (int) this.coverHeight;
        Bitmap openScaled = Bitmap.createScaledBitmap(openCover, coverW, coverH, false);

        if (openCover != openScaled) {
            openCover.recycle();
        }

        this.openCoverBitmap = openScaled;
    }

    @Override
    public final void computeSizes(Context context) {
        super.computeSizes(context);

        this.model.offsetY = 0.65D * this.model.designWidth;
        this.model.scaledWidth = 0.19D * this.model.designHeight;
        this.model.scaledHeight = 0.2D * this.model.designWidth;
        this.model.scale = 0.255D * this.model.designWidth;
        // The shadow offset follows the artwork size: one 35th of its side.
        this.model.offsetX = this.model.scaledHeight / 35.0D;

        renderer.setLayout(0.17D, 0.38D, 0.34676666666666667D, 0.4201746031746032D, -25.0F);

        this.coverWidth = 0.4625D * (double) this.width;
        this.coverHeight = 0.8412698412698413D * (double) this.height;
    }
}

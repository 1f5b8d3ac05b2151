/*
 * Draws a tilted cassette cover card over the view. computeSizes turns the model's design
 * dimensions into the card's position and size, the artwork and text placement, and two text
 * paints. loadBitmaps loads square artwork and scales a background template to the card.
 * drawOverlay composes the template, translucent artwork and artist and album text in a temporary
 * bitmap, rotates it onto the canvas, and ends with the shared CassetteRenderer. computeSizes must
 * run before loadBitmaps, which uses its sizes.
 */
package app.cassette.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Layout;

import com.syterel.compactcassette.R;

import app.model.MediaItem;
import app.cassette.render.CassetteRenderer;
import app.cassette.render.ShadowedItem;
import artwork.loader.ArtworkLoader;
import impression.TextLayouts;
import impression.TrackImpression;
import androidx.appcompat.view.ContextThemeWrapper;
import app.graphics.PaintFactory;
import theme.ThemeUtils;

public final class CassetteCoverView extends TrackImpression {
    /**
     * State shared by computeSizes, loadBitmaps and drawOverlay. The fields are used by what is
     * assigned to them, so height is the card's pixel width and offsetY its pixel height.
     */
    public final ShadowedItem model;
    public final CassetteRenderer renderer;

    public CassetteCoverView(ContextThemeWrapper host, int width, int height, MediaItem track) {
        super(host, width, height, track);

        this.model = new ShadowedItem(width, height, track);
        this.renderer = new CassetteRenderer(width,height);
    }

    @Override
    public final void prepareText() {
    }

    @Override
    public final void dispose() {
        this.model.dispose();
        this.renderer.dispose();
        super.dispose();
    }

    @Override
    public final void drawOverlay(Context context, Canvas canvas) {
        // The card has the size the template was scaled to in loadBitmaps, so drawing the template
        // at 0,0 fills it. A designWidth and designHeight of 1000 give a card of 293 × 817.
        int bitmapWidth = (int) this.model.height;
        int bitmapHeight = (int) this.model.offsetY;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        bitmapCanvas.drawBitmap(this.model.shadowBitmap, 0, 0, PaintFactory.create());

        if (this.model.faceBitmap != null) {
            Paint paint = new Paint();

            // Alpha 228 of 255 lets about a tenth of the template show through the artwork.
            paint.setAlpha(228);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            bitmapCanvas.drawBitmap(this.model.faceBitmap, (int) this.model.scaledWidth, (int) this.model.scaledHeight, paint);

            // Text starts at y = glowOffsetY and keeps to the top 80% of the card. In the 1000 ×
            // 1000 example that is a start at y 531, a 205 px column at x 119, and a cut-off at
            // 654.
            int textX = (int) this.model.glowRadius;
            int textSpace = (int) this.model.glowOffsetX;
            int textY = (int) this.model.glowOffsetY;
            double maxY = this.model.offsetY * 0.8D;

            MediaItem item = this.model.placement;

            // Artist first, then the album below it while there is room on the cover
            if (textY < maxY) {
                String artist = TextLayouts.ellipsize(item.artist, 32);
                // The next line starts two percent of the design height below the wrapped artist.
                textY = TextLayouts.drawWrappedText(bitmapCanvas, artist, this.model.glowPaint, Layout.Alignment.ALIGN_CENTER, textX, textY, textSpace, true, 1.0F)
                        + (int) (this.model.designHeight / 100d * 2d);
            }
            // The album, in the smaller shadowPaint, is drawn only if the artist block ended above
            // that 80% line.
            if (textY < (this.model.offsetY * 0.8d)) {
                TextLayouts.drawText(bitmapCanvas, TextLayouts.ellipsize(item.album, 48), this.model.shadowPaint, Layout.Alignment.ALIGN_CENTER, textX, textY, textSpace);
            }
        }

        // computeSizes sets the angle to -15, so once it has run the rotated branch is the one
        // taken.
        if (this.model.angle == 0.0F) {
            canvas.drawBitmap(bitmap, (int) this.model.offsetX, (int) this.model.width, PaintFactory.create());
        } else {
            Matrix matrix = new Matrix();
            // Rotating about the card's own centre before translating leaves the card centred
            // where the unrotated branch would place it.
            matrix.postRotate(this.model.angle, (float) (this.model.height / 2.0D), (float) (this.model.offsetY / 2.0D));
            matrix.postTranslate((float) this.model.offsetX, (float) this.model.width);
            canvas.drawBitmap(bitmap, matrix, PaintFactory.create());
        }

        bitmapCanvas.setBitmap(null);
        bitmap.recycle();

        renderer.draw(canvas);
    }

    @Override
    public final void loadBitmaps(Context context) {
        super.loadBitmaps(context);

        // Artwork is loaded first because whether it exists decides which template is used. Each
        // previous bitmap is recycled before it is replaced.
        ThemeUtils.recycleBitmap(this.model.faceBitmap);
        int artworkSize = (int) this.model.scaledOffsetY;
        this.model.faceBitmap = ArtworkLoader.loadArtwork(this.model.placement, artworkSize, artworkSize, 4);

        ThemeUtils.recycleBitmap(this.model.shadowBitmap);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                this.model.faceBitmap != null
                        ? R.drawable.impression_view_cassette_cover_template
                        : R.drawable.impression_view_cassette_cover_blank);

        int finalWidth = (int) this.model.height;
        int finalHeight = (int) this.model.offsetY;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, false);

        // createScaledBitmap can return its source when the sizes already match, so the source is
        // recycled only if a new bitmap was made.
        if (bitmap != scaled) {
            bitmap.recycle();
        }

        this.model.shadowBitmap = scaled;

        this.renderer.loadShadow(context);
    }

    @Override
    public final void computeSizes(Context context) {
        super.computeSizes(context);
        this.left = 0.7200000286102295D * (double) this.width;
        this.textWidth = 0.4099999964237213D * (double) this.width;
        this.top = 0.16500000655651093D * (double) this.height;

        // The card's origin, its size and the -15 degree tilt come from the design dimensions. The
        // fields below are fractions of that card size.
        this.model.offsetX = 0.07D * this.model.designWidth;
        this.model.width = 0.08D * this.model.designHeight;
        this.model.height = 0.2935D * this.model.designWidth;
        this.model.offsetY = 0.8175D * this.model.designHeight;
        this.model.angle = -15.0F;

        this.model.scaledWidth = 0.06D * this.model.height;
        this.model.scaledHeight = 0.0933D * this.model.offsetY;
        this.model.scaledOffsetY = 0.7D * this.model.height;

        this.model.glowRadius = 0.40799999237060547D * this.model.height;
        this.model.glowOffsetX = 0.699999988079071D * this.model.height;
        this.model.glowOffsetY = 0.6499999761581421D * this.model.offsetY;

        this.model.glowPaint = new Paint();

        // Artist text is bold black at 23 units times densityScale. The album paint below uses 20
        // units in dark grey.
        this.model.glowPaint.setTextSize((float) (this.model.densityScale * 23.0D));
        this.model.glowPaint.setARGB(255, 0, 0, 0);
        this.model.glowPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.model.glowPaint.setAntiAlias(true);
        this.model.glowPaint.setFilterBitmap(true);
        this.model.glowPaint.setDither(true);

        this.model.shadowPaint = new Paint();

        this.model.shadowPaint.setTextSize((float) (this.model.densityScale * 20.0D));
        this.model.shadowPaint.setARGB(255, 16, 16, 16);
        this.model.shadowPaint.setAntiAlias(true);
        this.model.shadowPaint.setFilterBitmap(true);
        this.model.shadowPaint.setDither(true);

        this.renderer.setLayout(0.16D, 0.37D, 0.34676666666666667D, 0.4201746031746032D, -63.0F);
    }
}

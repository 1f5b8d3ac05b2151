/*
 * Draws a cassette snapshot over a drop shadow, both rotated about the cassette's centre.
 * setLayout turns fractional layout values into pixel boxes for the cassette and a larger shadow.
 * loadShadow scales the shadow drawable to its box and then captures the cassette. renderCassette
 * snapshots the live cassette view and fits it to the cassette width, and draw paints the result.
 * setLayout must run before the other steps, because they read the sizes it sets.
 */
package app.cassette.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;

import cassette.CassetteInfo;
import artwork.model.Disposable;
import app.cassette.view.DrawingType;
import logging.ErrorLogger;
import app.graphics.PaintFactory;
import theme.ThemeUtils;
import app.prefs.TagMatchMode;
import app.model.MediaItem;
import app.player3.CassettePlayerFragment;
import app.prefs2.AppState;
import app.view.PlayerView;

public final class CassetteRenderer implements Disposable {

    public final double designWidth;

    public final double designHeight;

    public float rotation;

    public double shadowX;

    public double shadowY;

    public double cassetteX;

    public double cassetteY;

    public double cassetteWidth;

    public double cassetteHeight;

    /**
     * setLayout and renderCassette both set this to 1 before it is used, so labelWidth always ends
     * up equal to cassetteWidth.
     */
    public double cassetteScale;

    /**
     * Position and size of the scaled cassette bitmap, set by renderCassette; draw rotates both
     * bitmaps about the centre of this box.
     */
    public double labelX;

    public double labelY;

    public double labelWidth;

    public double labelHeight;

    public double shadowTargetWidth;

    public double shadowTargetHeight;

    public Bitmap shadowBitmap;

    public Bitmap cassetteBitmap;

    public CassetteRenderer(int width, int height) {
        designWidth = width;
        designHeight = height;
    }

    @Override
    public final void dispose() {
        ThemeUtils.recycle(shadowBitmap);
        ThemeUtils.recycle(cassetteBitmap);
    }

    /**
     * Paints the shadow first so the cassette covers it. Each matrix rotates in the bitmap's own
     * coordinates and then moves it to a whole-pixel position. The shadow's pivot is the label
     * centre minus the shadow origin, so both images turn about the same canvas point.
     */
    public final void draw(Canvas canvas) {
        if (shadowBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation, (float) ((labelX + (labelWidth / 2.0d)) - shadowX), (float) ((labelY + (labelHeight / 2.0d)) - shadowY));
            matrix.postTranslate((float) ((int) shadowX), (float) ((int) shadowY));
            canvas.drawBitmap(this.shadowBitmap, matrix, PaintFactory.getBitmapPaint());
        }
        if (cassetteBitmap != null) {
            Matrix matrix2 = new Matrix();
            matrix2.postRotate(rotation, (float) (labelWidth / 2.0d), (float) (labelHeight / 2.0d));
            matrix2.postTranslate((float) ((int) labelX), (float) ((int) labelY));
            canvas.drawBitmap(cassetteBitmap, matrix2, PaintFactory.getBitmapPaint());
        }
    }

    /**
     * Replaces the shadow and then recaptures the cassette. setLayout must have run first, because
     * target sizes of 0 make createScaledBitmap throw.
     */
    public final void loadShadow(Context context) {
        ThemeUtils.recycle(shadowBitmap);
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.drawable.impression_view_cassette_shadow);
        // createScaledBitmap may return its source when the sizes already match, so the decoded
        // bitmap is recycled only when a new one was made.
        if (decodeResource != (shadowBitmap = Bitmap.createScaledBitmap(decodeResource, (int) shadowTargetWidth, (int) shadowTargetHeight, false))) {
            decodeResource.recycle();
        }
        renderCassette(null, false, null);
    }

    // Captures the cassette view without transport controls into a bitmap scaled to the cassette box.
    public final void renderCassette(CassetteInfo cassetteInfo, boolean applyLabel, MediaItem mediaItem) {
        // Only a CassettePlayerFragment screen provides a view to capture; on any other screen, or
        // with none, both bitmaps stay as they are.
        PlayerView playerView = Screens.find(PlayerView.class);
        if (playerView instanceof CassettePlayerFragment) {
            Bitmap bitmap = null;
            View candidate = playerView.getCassetteView();
            if (candidate instanceof CassetteView) {
                CassetteView cassetteView = (CassetteView) candidate;
                CassetteInfo savedInfo = cassetteView.getCassetteInfo();
                TagMatchMode previousMode = AppState.getLabelWritings();
                // Hides the transport for the capture; CassetteAndTransport is set back afterwards
                // whether or not a bitmap was taken.
                cassetteView.setDrawingType(DrawingType.CassetteOnly);
                // With no item, the label writings mode is forced to Nothing; otherwise the
                // current mode is kept. Both the mode and the view's own song label are restored
                // after the capture.
                if (applyLabel) {
                    TagMatchMode tagMatchMode = TagMatchMode.Nothing;
                    if (mediaItem != null) {
                        tagMatchMode = previousMode;
                    }
                    AppState.setLabelWritings(tagMatchMode);
                    cassetteView.setCassetteLabel(mediaItem);
                }
                // The given info is shown only for the capture, and savedInfo is put back
                // afterwards.
                if (cassetteInfo != null) {
                    cassetteView.setCassetteInfo(cassetteInfo);
                    cassetteView.invalidate();
                }
                cassetteView.clearFocus();
                cassetteView.setPressed(false);
                // Caching is enabled with background 0 for the capture. An existing cache built
                // with another background colour is destroyed so that buildDrawingCache makes a
                // fresh one.
                boolean willNotCacheDrawing = cassetteView.willNotCacheDrawing();
                cassetteView.setWillNotCacheDrawing(false);
                int drawingCacheBackgroundColor = cassetteView.getDrawingCacheBackgroundColor();
                cassetteView.setDrawingCacheBackgroundColor(0);
                if (drawingCacheBackgroundColor != 0) {
                    cassetteView.destroyDrawingCache();
                }
                cassetteView.buildDrawingCache();
                Bitmap drawingCache = cassetteView.getDrawingCache();
                // A null cache is logged and leaves bitmap null, so the method returns after
                // restoring the view and leaves cassetteBitmap unchanged.
                if (drawingCache == null) {
                    ErrorLogger.log(new RuntimeException());
                } else {
                    bitmap = Bitmap.createBitmap(drawingCache);
                    cassetteView.destroyDrawingCache();
                    cassetteView.setWillNotCacheDrawing(willNotCacheDrawing);
                    cassetteView.setDrawingCacheBackgroundColor(drawingCacheBackgroundColor);
                }
                if (applyLabel) {
                    AppState.setLabelWritings(previousMode);
                    cassetteView.setCassetteLabel(cassetteView.getSongInfo());
                }
                if (cassetteInfo != null) {
                    cassetteView.setCassetteInfo(savedInfo);
                }
                cassetteView.setDrawingType(DrawingType.CassetteAndTransport);
                if (bitmap == null) {
                    return;
                }
                // Fits the snapshot to the box width, keeps its aspect ratio and centres it. For
                // example, a 400 by 250 snapshot in a 200 by 150 box gives labelWidth 200,
                // labelHeight 250 * 1 * 200 / 400 = 125, labelX = cassetteX and labelY = cassetteY
                // + 12.5.
                cassetteScale = 1.0d;
                labelWidth = cassetteWidth * cassetteScale;
                double height = (double) bitmap.getHeight();
                double scale = cassetteScale;
                double bitmapWidth = (double) bitmap.getWidth();
                double targetWidth = cassetteWidth;
                labelHeight = height * scale * (targetWidth / bitmapWidth);
                labelX = cassetteX + ((cassetteWidth - labelWidth) / 2.0d);
                labelY = cassetteY + ((cassetteHeight - labelHeight) / 2.0d);
                // The old capture is released before it is replaced, and the snapshot is recycled
                // only when createScaledBitmap made a new bitmap.
                ThemeUtils.recycle(cassetteBitmap);
                this.cassetteBitmap = Bitmap.createScaledBitmap(bitmap, (int) labelWidth, (int) labelHeight, false);
                if (bitmap != this.cassetteBitmap) {
                    bitmap.recycle();
                }
            } else {
                // Any other view leaves no cassette bitmap, so draw paints the shadow alone.
                this.cassetteBitmap = null;
            }
        }
    }

    /**
     * Position and size arrive as fractions of the design size; for example, x 0.1 with
     * designWidth 1000 gives cassetteX 100.
     */
    public final void setLayout(double x, double y, double width, double height, float angle) {
        rotation = angle;
        cassetteX = x * this.designWidth;
        cassetteY = y * this.designHeight;
        cassetteWidth = width * this.designWidth;
        cassetteHeight = height * this.designHeight;
        // The shadow image is larger than the cassette and shifted up and to the left.
        double left = this.cassetteX;
        double boxWidth = this.cassetteWidth;
        // The left shift is half the extra width, so the shadow stays centred across and extends
        // 0.23 of the box height below it. A 200 by 100 box gives a 214.852 by 129.324 shadow
        // placed 7.426 left and 6.324 up.
        this.shadowX = left - (0.03713d * boxWidth);
        double top = this.cassetteY;
        double boxHeight = this.cassetteHeight;
        this.shadowY = top - (0.06324d * boxHeight);
        this.shadowTargetWidth = boxWidth * 1.0742600000000002d;
        this.shadowTargetHeight = boxHeight * 1.29324d;
        // Only the geometry changes here; loadShadow or renderCassette must run again to rebuild
        // the bitmaps at a new size.
        this.cassetteScale = 1.0d;
    }
}

/*
 * Holds the paints, the masking mode and the bitmaps that subclasses draw the cassette with.
 * dispose first unregisters from quality updates and removes any pending animation callback, so no
 * queued frame runs afterwards. It then recycles each bitmap through ThemeUtils and drops the
 * label nine-patch.
 */
package app.cassette.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import logging.ErrorLogger;
import theme.ThemeUtils;
import app.prefs2.AppState;

public class ReelView extends TapeMeasureView {
    public ReelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to drawing the cassette together with its transport.
     */
    public DrawingType drawingType = DrawingType.CassetteAndTransport;

    public DrawingType getDrawingType() {
        return drawingType;
    }

    /**
     * Only stores the type; no redraw is requested here.
     */
    public void setDrawingType(DrawingType drawingType_) {
        drawingType = drawingType_;
        boundsInvalid = false;
    }

    public final Paint paint = new Paint();
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public NinePatchDrawable labelPatch;
    /**
     * DST_IN keeps destination pixels only where the drawn source is opaque.
     */
    public final PorterDuffXfermode xferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public Bitmap frameBitmap;
    public Bitmap leftHubBitmap;
    public Bitmap leftHubLayer;
    public Bitmap tapeTypeBitmap;
    public Bitmap reelBitmap;
    public Bitmap coverBitmap;
    public Bitmap headBitmap;
    public Bitmap leftReelBitmap;
    public Bitmap rightReelBitmap;
    public Bitmap rightHubBitmap;
    public Bitmap rightHubLayer;
    public Bitmap hubBitmap;
    public Bitmap leftHubSpinner;
    public Bitmap rightHubSpinner;
    public Bitmap labelBitmap;
    public Bitmap spindleBitmap;

    public void dispose() {
        try {
            // This has its own catch so that a failure here still lets the bitmaps be recycled.
            try {
                AppState.animationQualityListeners.remove(this);
                if (handler != null) {
                    handler.removeCallbacks(animationRunnable);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            ThemeUtils.recycle(tapeTypeBitmap);
            ThemeUtils.recycle(reelBitmap);
            ThemeUtils.recycle(coverBitmap);
            ThemeUtils.recycle(headBitmap);
            ThemeUtils.recycle(leftReelBitmap);
            ThemeUtils.recycle(rightReelBitmap);
            ThemeUtils.recycle(frameBitmap);
            ThemeUtils.recycle(rightHubBitmap);
            ThemeUtils.recycle(labelBitmap);
            ThemeUtils.recycle(leftHubBitmap);
            ThemeUtils.recycle(leftHubLayer);
            ThemeUtils.recycle(hubBitmap);
            ThemeUtils.recycle(spindleBitmap);
            ThemeUtils.recycle(rightHubLayer);
            ThemeUtils.recycle(rightHubSpinner);
            ThemeUtils.recycle(leftHubSpinner);
            labelPatch = null;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}

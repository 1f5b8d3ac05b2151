/*
 * Renders an animated compact cassette into an offscreen frame bitmap, then copies that frame onto
 * the view's canvas on each draw. The first draw after the bounds flag is cleared sets all
 * geometry from a scale factor and the current CassetteInfo. It also loads and scales the label,
 * cover, head, reel and tape-type bitmaps, fills the renderer's tape-path line segments, sets the
 * flag and posts a delayed invalidate. Each later draw clears the frame, advances the two reel
 * angles from speeds derived from playback position, and layers tape rings, hubs, cover and label
 * text from back to front. Most state lives in fields inherited from CassetteTapeView, which the
 * setup pass writes and the per-frame pass reads.
 */
package com.syterel.compactcassetteplayer.Views.Cassette;

import app.cassette.view.CassetteTapeView;
import app.cassette.view.DrawingType;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;

import com.google.android.gms.internal.ads.TapeGuides;
import com.syterel.compactcassette.R;

import java.util.Arrays;
import java.util.List;

import playback.TransportCommand;

import artwork.model.Disposable;

import playback.SeekDirection;

import enums.OriginType;

import ui.LevelMeter;
import ui.Updatable;

import app.math.DoubleMath;

import artwork.ArtworkLoader;

import cassette.CassetteInfo;

import app.graphics.PaintFactory;
import theme.ThemeUtils;

import logging.ErrorLogger;

import app.prefs2.AppState;

public class CassetteView extends CassetteTapeView implements LevelMeter, Disposable, Updatable {
    /**
     * Degrees added to leftReelAngle on each animated frame; recomputed whenever drawCount is back
     * at zero.
     */
    public float leftReelSpeed = 0f;
    /**
     * Current left hub rotation in degrees; a full turn is subtracted once it reaches 360.
     */
    public float leftReelAngle = 0f;
    public float rightReelSpeed = 0f;
    public float rightReelAngle = 0f;
    /**
     * Reused for every hub and spindle transform in a frame, so each use begins with reset().
     */
    public final Matrix reelMatrix = new Matrix();
    /**
     * Holds the label after any ellipsis truncation; it is set only when the text box is first
     * measured.
     */
    public String labelText = null;
    public CassetteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            drawCassette(canvas);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Runs in two phases. While boundsInvalid is false it rebuilds every size, position and cached
     * bitmap, then it draws the current frame into frameBitmap and copies it to canvas. The setup
     * phase must come first, because frameBitmap, the ring bitmaps and the hub bitmaps the frame
     * draws from are created there.
     */
    public final void drawCassette(Canvas canvas) {
        Bitmap bitmap;
        if(!boundsInvalid) {
            // Base geometry is in design units scaled by scaleFactor; with scaleFactor 0.5,
            // tapeTop becomes 145, tapeLeft 146 and reelOffset 210.
            tapeLength = 1980;
            cassetteWidth = (int)(636 * scaleFactor);
            cassetteHeight = (int)(220 * scaleFactor);
            cassettePadding = (int)(8 * scaleFactor);
            tapeLeft = (int)(290 * scaleFactor);
            tapeTop = tapeLeft;
            tapeLeft++;
            int gap = (int)(420 * scaleFactor);
            reelOffset = gap;
            int size = (int)(218 * scaleFactor);
            reelSize = size;
            hubSize = (int)(123 * scaleFactor);
            reelCanvasSize = (int)(510 * scaleFactor);
            hubDiameter = size;
            headWidth = (int)(650 * scaleFactor);
            headHeight = (int)(90 * scaleFactor);
            CassetteInfo info = cassetteInfo;
            if (info != null) {
                // A non-zero reelSize in the cassette overrides the default 218-unit reel size;
                // zero keeps the defaults.
                if (info.reelSize != 0) {
                    double d = info.reelSize;
                    int scaledReelSize = (int) DoubleMath.multiply(d, d, d, d, scaleFactor);
                    reelSize = scaledReelSize;
                    // For double-sided cassettes, the reel canvas is taken at factor 1.05 of the
                    // cassette's scaled reel size. hubDiameter is taken at factor 0.9 of the
                    // default 218-unit size, not of the cassette's.
                    if (info.doubleSided) {
                        double d2 = scaledReelSize;
                        reelCanvasSize = (int) DoubleMath.multiply(d2, d2, d2, d2, 1.05d);
                        double d3 = size;
                        scaledReelSize = (int) DoubleMath.multiply(d3, d3, d3, d3, 0.9d);
                    }
                    hubDiameter = scaledReelSize;
                }
                // The reel shadow takes the reel's size unless the cassette sets its own.
                spindleSize = reelSize;
                if (info.spindleSize != 0) {
                    double d = info.spindleSize;
                    spindleSize = (int) DoubleMath.multiply(d, d, d, d, scaleFactor);
                }
            }
            // Every value below is derived from the sizes settled above, so those must be final
            // before this point.
            tapeRect.set(0, 0, reelCanvasSize, reelCanvasSize);
            reelPivot = reelSize / 2;
            int hubPivot = hubSize / 2;
            int reelCanvasXOffset = reelCanvasSize / 2;
            int hubDiameterPivot = hubDiameter / 2;
            reelRadius = hubDiameterPivot;
            // Distance from the reel canvas edge to the hub edge; reelCanvasSize 510 and
            // hubDiameter 218 give 255 - 109 = 146.
            tapeCenterOffsetX = reelCanvasXOffset - hubDiameterPivot;
            int doubleValue = reelOffset;
            double d4 = doubleValue;
            // The backlight box scales with the reel spacing, at factors 0.6 and 0.45 of
            // reelOffset.
            backlightWidth = (int) DoubleMath.multiply(d4, d4, d4, d4, 0.6d);
            double d5 = doubleValue;
            backlightHeight = (int) DoubleMath.multiply(d5, d5, d5, d5, 0.45d);
            // Both reel centres sit on tapeTop; at scale 1 the left one is at 291 + 8 = 299 and
            // the right one reelOffset further, at 719. The X values below subtract half of each
            // bitmap's size, so those bitmaps are centred on these points.
            int leftReelXOffset = tapeLeft + cassettePadding;
            leftReelX = leftReelXOffset;
            int rightReelXOffset = doubleValue + leftReelXOffset;
            rightReelX = rightReelXOffset;
            leftReelDrawX = leftReelXOffset - hubPivot;
            leftSpindleX = leftReelXOffset - reelPivot;
            leftTapeX = leftReelXOffset - reelCanvasXOffset;
            rightReelDrawX = rightReelXOffset - hubPivot;
            rightSpindleX = rightReelXOffset - reelPivot;
            // Y origins follow the same rule against tapeTop, so hubY = tapeTop - reelCanvasSize /
            // 2 centres the tape-ring canvas on the reel axis.
            reelDrawY = tapeTop - hubPivot;
            spindleY = tapeTop - reelPivot;
            hubY = tapeTop - reelCanvasXOffset;
            // Places the tape for the current playback position, using the geometry just computed.
            setUpTapeBounds(getCurrentPosition());
            // With a zero scale factor no bitmaps are rebuilt here, and any from an earlier pass
            // are kept.
            if (scaleFactor != 0) {
                Resources res = getResources();
                // Old bitmaps are recycled before replacement, so each rebuild releases their
                // pixel memory.
                ThemeUtils.recycle(reelBitmap);
                ThemeUtils.recycle(headBitmap);
                ThemeUtils.recycle(frameBitmap);
                frameBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                // Each decoded resource is scaled to its target size. The source is recycled
                // unless createScaledBitmap returned the same object, which it can do when no
                // scaling is needed.
                Bitmap original = BitmapFactory.decodeResource(res, R.drawable.cs_bobine);
                bitmap = Bitmap.createScaledBitmap(original, hubSize, hubSize, false);
                reelBitmap = bitmap;
                if (original != bitmap) original.recycle();
                Bitmap headOriginal = BitmapFactory.decodeResource(res, R.drawable.cs_head_up);
                int i = headHeight;
                headBitmap = Bitmap.createScaledBitmap(headOriginal, headWidth, i, false);
                if (headOriginal != headBitmap) headOriginal.recycle();

                int attrCassetteBacklight = R.attr.attrCassetteBacklight;
                Context context = getContext();
                Resources.Theme theme = context.getTheme();
                // The backlight nine-patch comes from a theme attribute; a null drawable leaves
                // labelPatch null, and the backlight is then never drawn.
                TypedArray typedArray = theme.obtainStyledAttributes(new int[]{attrCassetteBacklight});
                NinePatchDrawable patchDrawable = (NinePatchDrawable) typedArray.getDrawable(0);
                labelPatch = patchDrawable;
                if (patchDrawable != null) {
                    // The backlight is centred horizontally in the view and vertically on tapeTop.
                    // A 252 by 189 box with viewWidth 700 and tapeTop 290 gets bounds 224, 196,
                    // 476, 384.
                    int left = ((viewWidth - backlightWidth) / 2);
                    int halfWidth = tapeTop - (backlightHeight / 2);
                    patchDrawable.setBounds(left, halfWidth, ((viewWidth + backlightWidth) / 2), tapeTop + (backlightHeight / 2));
                }
                // fillPaint is the paint drawReelMask uses to build the tape rings.
                fillPaint.setFilterBitmap(true);
                fillPaint.setDither(true);
                fillPaint.setColor(Color.DKGRAY);
                ThemeUtils.recycle(leftReelBitmap);
                ThemeUtils.recycle(rightReelBitmap);
                // Both ring canvases are reelCanvasSize square, like tapeTypeBitmap, so
                // drawReelMask can draw the texture at 0,0 without scaling.
                leftReelBitmap = Bitmap.createBitmap(reelCanvasSize, reelCanvasSize, Bitmap.Config.ARGB_8888);
                rightReelBitmap = Bitmap.createBitmap(reelCanvasSize, reelCanvasSize, Bitmap.Config.ARGB_8888);
            }

            // The tape-path paint is created once per renderer and kept across rebuilds.
            if (renderer != null && renderer.paint == null) {
                Paint linePaint = new Paint();
                renderer.paint = linePaint;
                linePaint.setARGB(192, 44, 39, 33);
                ((Paint) renderer.paint).setAntiAlias(true);
                ((Paint) renderer.paint).setStrokeWidth(2);
            }

            Resources res = getResources();
            // The label and its rect are cleared on each rebuild, so a cassette without
            // artworkBounds draws no label.
            ThemeUtils.recycle(labelBitmap);
            labelBitmap = null;
            artworkRect = null;

            // With no cassette loaded, the label slot holds the theme's empty-slot background,
            // scaled to the whole cassette size.
            if (cassetteInfo == null) {
                int cassetteDrawable = ThemeUtils.resolveResourceId(R.attr.attrCassetteEmptySlotBackground, getContext().getTheme());
                Bitmap original = BitmapFactory.decodeResource(res, cassetteDrawable);
                bitmap = Bitmap.createScaledBitmap(original, cassetteWidth, cassetteHeight, false);
                labelBitmap = bitmap;
                if (original != bitmap) original.recycle();
            } else {
                Rect rect = cassetteInfo.artworkBounds;
                if (rect != null) {
                    // artworkBounds holds a centre in left and top and a full size in right and
                    // bottom. For example, 100, 50, 200, 40 at scale 1 gives the rect 0, 30, 200,
                    // 70.
                    int left = (int)((rect.left - (rect.right / 2)) * scaleFactor);
                    int top = (int)((rect.top - (rect.bottom / 2)) * scaleFactor);
                    int right = (int)((rect.left + (rect.right / 2)) * scaleFactor);
                    int bottom = (int)((rect.top + (rect.bottom / 2)) * scaleFactor);
                    artworkRect = new Rect(left, top, right, bottom);
                    Bitmap artworkBitmap = ArtworkLoader.loadArtwork(getContext(), cassetteInfo, cassetteInfo.labelArtworkId);
                    // If the artwork does not load, no label bitmap is set, though artworkRect
                    // stays set.
                    if (artworkBitmap != null) {
                        bitmap = Bitmap.createScaledBitmap(artworkBitmap, artworkRect.width(), artworkRect.height(), false);
                        labelBitmap = bitmap;
                        if (artworkBitmap != bitmap) {
                            artworkBitmap.recycle();
                        }
                    }
                }
            }

            if (cassetteInfo != null) {
                ThemeUtils.recycle(coverBitmap);
                // coverBitmap is a full-view overlay, composed once per rebuild and drawn over the
                // reels on every frame.
                Bitmap coverArtwork = ArtworkLoader.loadArtwork(getContext(), cassetteInfo, cassetteInfo.coverArtworkId);
                coverBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                Canvas coverCanvas = new Canvas(coverBitmap);
                // The transport head is drawn before the cover artwork, so the cover lies on top
                // of it. The head's bottom edge sits at 99.4% of viewHeight, which is 397 for a
                // height of 400.
                if (getDrawingType() == DrawingType.CassetteAndTransport) {
                    Bitmap head = headBitmap;
                    float left = (viewWidth - headWidth) / 2;
                    double top = viewHeight;
                    double d2 = top * 0.994d;

                    int i = (int) d2;
                    coverCanvas.drawBitmap(head, left, i - headHeight, null);
                }

                Rect dstRect = new Rect(0, 0, viewWidth, viewHeight);
                Paint paint = PaintFactory.createPaint();
                coverCanvas.drawBitmap(coverArtwork, null, dstRect, paint);
                // Detaching the canvas drops its reference to coverBitmap.
                coverCanvas.setBitmap(null);
                if (coverArtwork != coverBitmap) coverArtwork.recycle();

                // cachedWidth holds the reelArtworkId last loaded, with -1 meaning none. Reel
                // artwork is reloaded on first use, when the id changes, or when artworkState is
                // 2.
                if (cachedWidth == -1
                    || cachedWidth != cassetteInfo.reelArtworkId
                    || cassetteInfo.artworkState == 2) {
                    ThemeUtils.recycle(leftHubBitmap);
                    ThemeUtils.recycle(rightHubBitmap);
                    ThemeUtils.recycle(leftHubLayer);
                    ThemeUtils.recycle(rightHubLayer);
                    ThemeUtils.recycle(hubBitmap);
                    ThemeUtils.recycle(leftHubSpinner);
                    ThemeUtils.recycle(rightHubSpinner);
                    ThemeUtils.recycle(spindleBitmap);
                    cachedWidth = cassetteInfo.reelArtworkId;

                    Context context = getContext();
                    int reelArtworkId = cassetteInfo.reelArtworkId;
                    Bitmap reelBitmap = ArtworkLoader.loadScaledArtwork(context, cassetteInfo, reelArtworkId, reelSize, reelSize);
                    leftHubBitmap = reelBitmap;
                    int secondReelArtworkId = cassetteInfo.secondReelArtworkId;

                    // When no second reel artwork is set, the right reel reuses the left reel's
                    // bitmap object.
                    if (secondReelArtworkId != 0) {
                        context = getContext();
                        reelBitmap = ArtworkLoader.loadScaledArtwork(context, cassetteInfo, secondReelArtworkId, reelSize, reelSize);
                    }

                    rightHubBitmap = reelBitmap;
                    // Double-sided cassettes need extra bitmaps: one layer per reel to compose the
                    // hub with the rotating mask, a shared mask, two spinner overlays and the
                    // spindle shadow. All are reelSize square except the shadow, which is
                    // spindleSize square.
                    if (cassetteInfo.doubleSided) {
                        leftHubLayer = Bitmap.createBitmap(reelSize, reelSize, Bitmap.Config.ARGB_8888);
                        rightHubLayer = Bitmap.createBitmap(reelSize, reelSize, Bitmap.Config.ARGB_8888);

                        int backDrawableRes = cassetteInfo.reelMask;
                        int reelSize = this.reelSize;

                        Bitmap destination = BitmapFactory.decodeResource(res, backDrawableRes);
                        // A resource that does not decode leaves the mask or shadow bitmap unset.
                        if (destination != null) {
                            bitmap = Bitmap.createScaledBitmap(destination, reelSize, reelSize, false);
                            hubBitmap = bitmap;
                            if (destination != bitmap) destination.recycle();
                        }

                        int leftHubRes = cassetteInfo.leftHubRes;
                        int rightHubRes = cassetteInfo.rightHubRes;
                        int spinnerSize = this.reelSize;

                        leftHubSpinner = PaintFactory.loadScaledBitmap(res, leftHubRes, spinnerSize, spinnerSize);
                        rightHubSpinner = PaintFactory.loadScaledBitmap(res, rightHubRes, spinnerSize, spinnerSize);

                        int spindleRes = cassetteInfo.reelShadow;
                        int spindleSizeValue = this.spindleSize;
                        destination = BitmapFactory.decodeResource(res, spindleRes);
                        if (destination != null) {
                            bitmap = Bitmap.createScaledBitmap(destination, spindleSizeValue, spindleSizeValue, false);
                            spindleBitmap = bitmap;
                            if (destination != bitmap) destination.recycle();
                        }
                    }
                }

                int tapeDrawable;
                int ordinalOf = OriginType.ordinalOf(cassetteInfo.tapeType);
                if (ordinalOf != 0) {
                    int tapeTypeIII = 3;
                    tapeDrawable = (ordinalOf != tapeTypeIII) ? R.drawable.cs_tape_type_ii : R.drawable.cs_tape_type_iv;
                } else {
                    tapeDrawable = R.drawable.cs_tape_type_i;
                }

                // cachedHeight holds the tape drawable last loaded. A double-sided cassette stores
                // -1, so the texture is reloaded on every rebuild.
                if (cachedHeight == -1
                    || cachedHeight != tapeDrawable
                    || cassetteInfo.doubleSided) {
                    ThemeUtils.recycle(tapeTypeBitmap);
                    Bitmap tapeType = BitmapFactory.decodeResource(res, tapeDrawable);
                    bitmap = Bitmap.createScaledBitmap(tapeType, reelCanvasSize, reelCanvasSize, false);
                    tapeTypeBitmap = bitmap;
                    if (tapeType != bitmap) tapeType.recycle();
                    cachedHeight = cassetteInfo.doubleSided ? -1 : tapeDrawable;
                }
                // Zeroing drawCount makes the next animated frame recompute both reel speeds.
                drawCount = 0;
            }

            if (renderer != null) {
                float measuredDimension = (float) this.scaleFactor;
                float scaledWidth = (float)viewWidth;
                List<RectF> rects = null;
                // Bounds types 0 and 1 get no tape path. Type 4 with its own non-empty bounds uses
                // them; otherwise types 2, 3 and 4 use the built-in presets in design units.
                if (cassetteInfo != null && cassetteInfo.boundsType != 0 && cassetteInfo.boundsType != 1) {
                    if (cassetteInfo.boundsType == 4 && cassetteInfo.bounds != null && cassetteInfo.bounds.size() > 0) {
                        rects = cassetteInfo.bounds;
                    } else {
                        if (cassetteInfo.boundsType == 2) {
                            rects = Arrays.asList(new RectF(0.0f, 0.0f, 44.2f, 528.0f));
                        } else if (cassetteInfo.boundsType == 4) {
                            rects = Arrays.asList(new RectF(0.0f, 0.0f, 44.0f, 528.0f), new RectF(44.0f, 536.0f, 75.5f, 594.0f), new RectF(110.0f, 614.8f, 509.0f, 614.8f));
                        } else if (cassetteInfo.boundsType == 3) {
                            rects = Arrays.asList(new RectF(0.0f, 0.0f, 76.35f, 569.0f), new RectF(112.0f, 614.8f, 509.0f, 614.8f));
                        }
                    }
                }

                if (rects != null && rects.size() > 0) {
                    // Each rect is one line from left,top to right,bottom, taking four floats, and
                    // gets a mirrored copy, hence eight floats per rect. Front lines fill from the
                    // start, mirrored ones from the end.
                    int tailIndex = rects.size() * 2 * 4;
                    renderer.segments = new float[tailIndex];
                    int lineIndex = 0;

                    // Each rect is written from the front and mirrored horizontally from the back
                    for (RectF rect : rects) {
                        float left = rect.left * measuredDimension;
                        float top = rect.top * measuredDimension;
                        float right = rect.right * measuredDimension;
                        float bottom = rect.bottom * measuredDimension;
                        float[] lines = (float[]) renderer.segments;
                        int nextIndex = lineIndex + 1;
                        lines[lineIndex] = left;
                        lineIndex = nextIndex + 1;
                        lines[nextIndex] = top;
                        nextIndex = lineIndex + 1;
                        lines[lineIndex] = right;
                        lineIndex = nextIndex + 1;
                        lines[nextIndex] = bottom;
                        // The mirror flips x around scaledWidth less half a pixel and reverses the
                        // line's direction. With viewWidth 700 and scale 1, the preset 0, 0, 44.2,
                        // 528 becomes 655.3, 528, 699.5, 0 at the back.
                        lines[tailIndex - 1] = top;
                        lines[tailIndex - 2] = (scaledWidth - left) - 0.5f;
                        lines[tailIndex - 3] = bottom;
                        lines[tailIndex - 4] = (scaledWidth - right) - 0.5f;
                        tailIndex -= 4;
                    }
                }

                // The renderer receives the reel centres, the tape axis and both reel rects.
                renderer.attachToPacks(cassetteInfo, leftReelX, rightReelX, tapeTop, leftReelRect, rightReelRect);
            }

            // The flag keeps later frames out of the setup block until it is cleared again. The
            // posted task invalidates the view after 600 ms, on the looper of the thread running
            // this draw.
            boundsInvalid = true;
            new Handler().postDelayed(new RedrawTask(), 600L);
        }
        bitmap = frameBitmap;
        Canvas frameCanvas = new Canvas(bitmap);
        // The reused frame bitmap is cleared to transparent on every frame, so nothing from the
        // previous frame remains.
        frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (cassetteInfo == null) {
            Bitmap bitmap2 = labelBitmap;
            // The empty slot is centred between the reels at x = leftReelX + reelOffset / 2 -
            // cassetteWidth / 2, and vertically on tapeTop.
            frameCanvas.drawBitmap(bitmap2, reelOffset / 2 + leftReelX - cassetteWidth / 2, tapeTop - cassetteHeight / 2, null);
        } else {
            long timeLength = this.maxTimeLength;
            {
                TransportCommand stop = TransportCommand.Stop;
                TransportCommand play = TransportCommand.Play;
                TransportCommand rewind = TransportCommand.Rewind;
                // Reels advance only when maxTimeLength is non-zero and the transport is not
                // stopped.
                if (timeLength != 0 && reelState != stop) {
                    int drawCount2 = this.drawCount;
                    // Speeds are recomputed only when drawCount is zero; on the frames between,
                    // the last speeds keep being added.
                    if (drawCount2 == 0) {
                        long currentPosition = getCurrentPosition();
                        if (reelState == rewind) {
                            // Rewind turns both reels at fixed speeds, whose sign comes from the
                            // seek direction.
                            float speed = rewindDirection == SeekDirection.Forward ? 82.0f : -79.0f;
                            rightReelSpeed = speed;
                            leftReelSpeed = speed;
                        } else {
                            // Otherwise each reel's speed is revolutionTime divided by the tape on
                            // it: 1452 plus the share of tapeLength wound onto that reel. t1 comes
                            // from integer division of longs. At the start t1 is 0, giving
                            // divisors 3432 on the left and 1452 on the right, so the right reel
                            // turns about 2.4 times faster. At the midpoint t1 is 990 and both
                            // divisors are 2442.
                            int frameCount = this.tapeLength;
                            double tapeBounds = ((frameCount * currentPosition) / maxTimeLength);
                            float t1 = (float)tapeBounds;
                            float tapeLength = ((frameCount - t1) + 1452.0f);
                            // Each divisor is forced to 1 when it is zero.
                            if (tapeLength == 0.0f) tapeLength = 1.0f;
                            leftReelSpeed = revolutionTime / tapeLength;
                            tapeLength = 1452.0f + t1;
                            if(tapeLength == 0.0f) tapeLength = 1.0f;
                            rightReelSpeed = revolutionTime / tapeLength;
                        }
                    } else if (drawCount2 % (maxTimeLength < 60000 ? 1 : maxTimeLength < 120000 ? 2 : maxTimeLength < 180000 ? 4 : 8) == 0 && reelState == play || reelState == rewind) {
                        setUpTapeBounds(getCurrentPosition());
                    }
                    drawCount++;
                    // drawCount wraps to 0 once it reaches five times reelSpeed, which triggers
                    // the next speed recomputation.
                    if (drawCount >= reelSpeed * 5.0f) {
                        drawCount = 0;
                    }
                    // Each angle is reduced by one full turn once it reaches 360 degrees.
                    float angle = leftReelAngle + leftReelSpeed;
                    leftReelAngle = angle;
                    if (angle >= 360.0f) {
                        leftReelAngle = angle - 360.0f;
                    }
                    float angleR = rightReelAngle + rightReelSpeed;
                    rightReelAngle = angleR;
                    if (angleR >= 360.0f) {
                        rightReelAngle = angleR - 360.0f;
                    }
                }

                // The label artwork is drawn first, so the backlight, reels and cover are painted
                // over it.
                if (labelBitmap != null && artworkRect != null) {
                    int left = artworkRect.left;
                    int top = artworkRect.top;
                    frameCanvas.drawBitmap(labelBitmap, left, top, null);
                }

                if (getDrawingType() == DrawingType.CassetteAndTransport) {
                    // The backlight preference is read only while AppState.cassetteBacklightLoaded is false,
                    // which is once until that flag is cleared.
                    if (!AppState.cassetteBacklightLoaded) {
                        AppState.cassetteBacklight = AppState.preferences.getBoolean("CassetteBacklight", true);
                        AppState.cassetteBacklightLoaded = true;
                    }

                    // The backlight shows only while playing or rewinding, when the preference
                    // allows it and the theme supplied a nine-patch.
                    if (AppState.cassetteBacklight && (this.reelState == play || this.reelState == rewind) && labelPatch != null) {
                        labelPatch.draw(frameCanvas);
                    }

                }

                if (renderer != null) {
                    // Uses the same bounds-type test as the setup pass that filled
                    // renderer.segments.
                    if (cassetteInfo != null && cassetteInfo.boundsType != 0 && cassetteInfo.boundsType != 1) {
                        frameCanvas.drawLines((float[]) renderer.segments, (Paint) renderer.paint);
                    }
                }
                int reelPivot = this.reelPivot;
                int spindlePivot = this.spindleSize / 2;
                // The left ring is rebuilt only while reelBoundsInvalid is false. The flag is then
                // set, so later frames reuse leftReelBitmap until it is cleared.
                if (!reelBoundsInvalid) {
                    drawReelMask(tapeTypeBitmap, leftReelRect, leftReelBitmap);
                    reelBoundsInvalid = true;
                }

                Paint paint = PaintFactory.createPaint();
                // The ring canvas is centred on the left reel axis, because both its x and hubY
                // subtract reelCanvasSize / 2.
                frameCanvas.drawBitmap(leftReelBitmap, leftReelX - reelCanvasSize / 2, hubY, paint);
                if (getDrawingType() == DrawingType.CassetteAndTransport) {
                    int drawBitmapX = leftReelDrawX;
                    // In CassetteAndTransport mode the reel base bitmap is drawn centred on the
                    // same axis, over the tape ring.
                    frameCanvas.drawBitmap(reelBitmap, (float)drawBitmapX, (float)reelDrawY, null);
                }

                boolean doubleSided = cassetteInfo.doubleSided;
                Matrix matrix = reelMatrix;

                matrix.reset();
                Bitmap leftHub;
                // The spindle shadow is rotated about its own centre and placed one pixel down and
                // right of the axis. The hub layer is then built from the hub artwork plus the
                // mask, rotated and drawn through strokePaint's xfermode. The layer is drawn
                // unrotated, and the spinner follows with the mask's rotation.
                if (doubleSided) {
                    // Negating the angle makes a positive speed turn counter-clockwise on screen,
                    // since Android rotates positive angles clockwise.
                    matrix.postRotate(-leftReelAngle, spindlePivot, spindlePivot);
                    matrix.postTranslate((leftReelX - spindlePivot) + 1, (tapeTop - spindlePivot) + 1);
                    frameCanvas.drawBitmap(spindleBitmap, matrix, null);
                    matrix.reset();
                    matrix.postRotate(-leftReelAngle, reelPivot, reelPivot);
                    Canvas layerCanvas = new Canvas(leftHubLayer);

                    strokePaint.setXfermode(xferMode);
                    layerCanvas.drawBitmap(leftHubBitmap, 0.0f, 0.0f, null);
                    layerCanvas.drawBitmap(hubBitmap, matrix, strokePaint);
                    // The xfermode is removed so strokePaint is left without it after this draw.
                    strokePaint.setXfermode(null);

                    frameCanvas.drawBitmap(leftHubLayer, (float)leftSpindleX, (float)spindleY, null);
                    // The matrix still holds the rotation about reelPivot. Because leftSpindleX is
                    // leftReelX - reelPivot, adding this translation centres the rotated spinner
                    // on the reel axis.
                    matrix.postTranslate(leftSpindleX, spindleY);
                    leftHub = leftHubSpinner;
                } else {
                    // Single-sided cassettes draw the hub artwork itself, rotated about its
                    // centre.
                    matrix.postRotate(-leftReelAngle, reelPivot, reelPivot);
                    matrix.postTranslate(leftSpindleX, spindleY);
                    leftHub = leftHubBitmap;
                }

                frameCanvas.drawBitmap(leftHub, matrix, null);
                // The right ring is rebuilt under its own flag, tapeBoundsInvalid, in the same way
                // as the left.
                if (!tapeBoundsInvalid) {
                    drawReelMask(tapeTypeBitmap, rightReelRect, rightReelBitmap);
                    tapeBoundsInvalid = true;
                }
                Paint stroke = PaintFactory.createPaint();
                frameCanvas.drawBitmap(rightReelBitmap, rightReelX - reelCanvasSize / 2, hubY, stroke);
                if (getDrawingType() == DrawingType.CassetteAndTransport) {
                    int drawBitmapX = rightReelDrawX;
                    frameCanvas.drawBitmap(reelBitmap, (float)drawBitmapX, (float)reelDrawY, null);
                }

                // The right hub repeats the left-hub steps with rightReelAngle and the right
                // positions.
                doubleSided = cassetteInfo.doubleSided;
                matrix.reset();
                Bitmap rightHub;
                if (doubleSided) {
                    matrix.postRotate(-rightReelAngle, (float)spindlePivot, (float)spindlePivot);
                    matrix.postTranslate((rightReelX - spindlePivot) + 1, (tapeTop - spindlePivot) + 1);
                    frameCanvas.drawBitmap(spindleBitmap, matrix, null);
                    matrix.reset();
                    matrix.postRotate(-rightReelAngle, (float)reelPivot, (float)reelPivot);
                    Canvas layerCanvas = new Canvas(rightHubLayer);
                    strokePaint.setXfermode(xferMode);
                    layerCanvas.drawBitmap(rightHubBitmap, 0.0f, 0.0f, null);
                    layerCanvas.drawBitmap(hubBitmap, matrix, strokePaint);
                    strokePaint.setXfermode(null);
                    frameCanvas.drawBitmap(rightHubLayer, (float)rightSpindleX, (float)spindleY, null);
                    matrix.postTranslate(rightSpindleX, spindleY);
                    rightHub = rightHubSpinner;
                }
                else {
                    matrix.postRotate(-rightReelAngle, reelPivot, reelPivot);
                    matrix.postTranslate(rightSpindleX, spindleY);
                    rightHub = rightHubBitmap;
                }
                frameCanvas.drawBitmap(rightHub, matrix, (Paint)null);
                // The cover is drawn after both reels so its artwork overlays them; the label text
                // then goes on top.
                frameCanvas.drawBitmap(coverBitmap, 0.0f, 0.0f, null);
                // Text is drawn only when the label has non-whitespace content and the cassette
                // defines textBounds.
                if (cassetteLabel != null && !cassetteLabel.trim().isEmpty()) {
                    Rect textBounds = cassetteInfo.textBounds;

                    if (textBounds != null) {
                        Paint labelPaint = this.paint;
                        // The text box, colour and any truncation are worked out only while
                        // cachedRightRect is null. After that, the cached labelText and rects are
                        // reused even if cassetteLabel changes.
                        if (cachedRightRect == null) {
                            labelText = cassetteLabel;
                            // cachedRightRect is textBounds scaled through DoubleMath.multiply,
                            // and cachedLeftRect receives the measured text bounds.
                            cachedRightRect = new Rect(
                                (int)DoubleMath.multiply(textBounds.left, textBounds.left, textBounds.left, textBounds.left, scaleFactor),
                                (int)DoubleMath.multiply(textBounds.top, textBounds.top, textBounds.top, textBounds.top, scaleFactor),
                                (int)DoubleMath.multiply(textBounds.right, textBounds.right, textBounds.right, textBounds.right, scaleFactor),
                                (int)DoubleMath.multiply(textBounds.bottom, textBounds.bottom, textBounds.bottom, textBounds.bottom, scaleFactor)
                            );
                            cachedLeftRect = new Rect();
                            labelPaint.setColor(getResources().getColor(cassetteInfo.textColor));
                            labelPaint.getTextBounds(labelText, 0, labelText.length(), cachedLeftRect);

                            if (cachedLeftRect.width() > cachedRightRect.width()) {
                                // The kept length is in proportion to the box. With a box 200
                                // wide, text 300 wide and 30 characters, newLength is 20, so 18
                                // characters plus an ellipsis remain. Nothing is cut when
                                // newLength is 2 or less.
                                int newLength = cachedRightRect.width() * labelText.length() / cachedLeftRect.width();

                                if (newLength > 2) {
                                    labelText = labelText.substring(0, newLength - 2) + "…";
                                    labelPaint.getTextBounds(labelText, 0, labelText.length(), cachedLeftRect);
                                }
                            }
                        }

                        // A non-zero bottom holds the rotation angle of the label text
                        if (cachedRightRect.bottom == 0) {
                            // Text is centred horizontally in the box, with the box top as the
                            // baseline.
                            float x = cachedRightRect.centerX() - (cachedLeftRect.width() >> 1);
                            int y = cachedRightRect.top;
                            frameCanvas.drawText(labelText, x, (float)y, labelPaint);
                        } else {
                            // The canvas is rotated by bottom degrees about the box's left-top
                            // corner, and the text is drawn 4 units smaller. Text size and canvas
                            // state are restored afterwards, so later frames start unchanged.
                            frameCanvas.save();
                            frameCanvas.rotate(cachedRightRect.bottom, cachedRightRect.left, cachedRightRect.top);
                            float textSize = labelPaint.getTextSize();
                            labelPaint.setTextSize(textSize - 4.0f);
                            float x = cachedRightRect.centerX() - (cachedLeftRect.width() >> 1);
                            int y = cachedRightRect.top;
                            frameCanvas.drawText(labelText, x, (float)y, labelPaint);
                            labelPaint.setTextSize(textSize);
                            frameCanvas.restore();
                        }
                    }
                }
            }
        }

        // A zero scale copies the frame pixel for pixel; otherwise the viewWidth by viewHeight
        // frame is stretched to the measured size.
        if (scale == 0.0d) {
            canvas.drawBitmap(frameBitmap, 0.0f, 0.0f, null);
        } else {
            Rect src = new Rect(0, 0, viewWidth, viewHeight);
            Rect dst = new Rect(0, 0, measuredWidth, measuredHeight);
            Paint paint = PaintFactory.createPaint();
            bitmap = frameBitmap;
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
        // Detaches frameBitmap from the temporary canvas once the frame is copied.
        frameCanvas.setBitmap(null);
    }
    /**
     * Builds a tape ring in reelBitmap. It fills an opaque disc of radius reelRect.width() / 2
     * about the texture's centre, then punches a hole of radius hubDiameter / 2 - 1 with SRC_OUT.
     * Finally it draws the texture with SRC_IN, so the texture shows only inside the ring. With
     * reelRect 300 wide and hubDiameter 218, the ring runs from radius 108 to 150. Nothing happens
     * if either bitmap is null or recycled.
     */
    public final void drawReelMask(Bitmap hubBitmap, Rect reelRect, Bitmap reelBitmap) {
        if (hubBitmap != null && !hubBitmap.isRecycled() && reelBitmap != null && !reelBitmap.isRecycled()) {
            int centerX = hubBitmap.getWidth() / 2;
            int centerY = hubBitmap.getHeight() / 2;
            Canvas canvas = new Canvas(reelBitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int radius = reelRect.width() / 2;
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawCircle(centerX, centerY, hubDiameter / 2 - 1, fillPaint);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(hubBitmap, 0.0f, 0.0f, fillPaint);
            fillPaint.setXfermode(null);
            canvas.setBitmap(null);
        }
    }

    @Override
    public final void update() {}

    // Runs once shortly after the first layout pass
    private class RedrawTask implements Runnable {
        @Override
        public void run() {
            // invalidate schedules a new onDraw, which draws the frame again using the geometry
            // and bitmaps the setup pass built.
            invalidate();
        }
    }
}

/*
 * Draws an impression onto a Canvas in layers selected by a bit mask. Each draw fetches the
 * context from a weak reference, then runs computeSizes and loadBitmaps once each, guarded by two
 * flags. It then paints whichever layers the mask bits request. The footer layer reads geometry,
 * paint and bitmaps straight from BitmapImpression fields, while subclasses supply the background
 * and overlay layers.
 */
package app.impression;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.appcompat.widget.o_2;

import com.syterel.compactcassette.R;

import androidx.appcompat.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;

import app.graphics.PaintFactory;

import render.Titled;

public abstract class ImpressionBase implements Titled
{
    /**
     * Held weakly so an impression does not keep its context alive; draw does nothing once the
     * reference has been cleared.
     */
    public final WeakReference<Context> contextRef;

    public ImpressionBase(ContextThemeWrapper parent)
    {
        contextRef = new WeakReference<>(parent);
    }

    public boolean resourcesLoaded = false;
    public boolean bitmapsLoaded   = false;

    public final void draw(Canvas canvas, byte region)
    {

        Context ctx = o_2.referent(contextRef);

        // When the context is gone nothing is drawn and the load flags stay unchanged, so loading
        // happens on a later draw.
        if (ctx != null)
        {
            if (!resourcesLoaded)
            {
                // Sizes must exist before bitmaps, because loadBitmaps scales to the widths and
                // heights that computeSizes sets.
                computeSizes(ctx);
                resourcesLoaded = true;
            }

            if (!bitmapsLoaded)
            {
                loadBitmaps(ctx);
                bitmapsLoaded = true;
            }


            // Bit 1: background with the footer strip, badge and caption
            if ((region & 1) != 0)
            {
                // Requires the concrete impression to be a BitmapImpression; any other subclass
                // throws ClassCastException when bit 1 is set.
                BitmapImpression bi = (BitmapImpression) this;


                if(bi.useBitmap) canvas.drawBitmap(bi.backgroundBitmap, 0, 0, null);
                else
                {
                    Paint bgPaint = new Paint();
                    bgPaint.setColor(bi.backgroundColor);
                    bgPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPaint(bgPaint);
                }

                String label = ctx.getString(R.string.impression_dialog_created_using).toUpperCase();
                bi.prepareText();
                String brand = "Casse-o-player".toUpperCase();
                Rect bounds = new Rect();
                int labelWidth, brandWidth;

                bi.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));

                bi.textPaint.getTextBounds(label, 0, label.length(), bounds);
                labelWidth = bounds.width();

                bi.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
                bi.textPaint.getTextBounds(brand, 0, brand.length(), bounds);
                brandWidth = bounds.width();

                Paint alphaPaint = new Paint();
                alphaPaint.setAlpha(192);
                // Text widths are measured first so the footer strip, label and brand can be laid
                // out right to left from the badge at the bottom-right corner.
                canvas.drawBitmap(bi.footerBitmap, bi.width - bi.badgeWidth - labelWidth - brandWidth - (int)(bi.unitSize * 26.0), bi.height - bi.footerHeight, alphaPaint);

                canvas.drawBitmap(bi.badgeBitmap, bi.width - bi.badgeWidth, bi.height - bi.badgeHeight, PaintFactory.create());

                bi.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
                bi.textPaint.setAlpha(164);
                // bounds still holds the brand text's measurement here, so label and brand share
                // the same baseline.
                canvas.drawText(label, bi.width - bi.badgeWidth - labelWidth - brandWidth - (int)(bi.unitSize * 2.6), bi.height - bounds.height() + bounds.height() / 3, bi.textPaint);

                bi.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
                bi.textPaint.setAlpha(255);
                canvas.drawText(brand, bi.width - bi.badgeWidth - brandWidth - (int)(bi.unitSize * 2.0), bi.height - bounds.height() + bounds.height() / 3, bi.textPaint);
            }

            // Bit 2: background layer, bit 4: overlay layer
            if ((region & 2) != 0) drawBackground(ctx, canvas);
            // Bits combine and run in this order. Region 6 draws the background and then the
            // overlay, and region 7 paints the bit 1 block before both.
            if ((region & 4) != 0) drawOverlay(ctx, canvas);
        }
    }
    public abstract void drawOverlay(Context ctx, Canvas canvas);
    public abstract void drawBackground(Context ctx, Canvas canvas);
    public abstract void prepareText();
    public abstract void loadBitmaps(Context ctx);
    public abstract void computeSizes(Context ctx);
    @Override
    public abstract String getCaption();
}

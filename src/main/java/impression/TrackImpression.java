/*
 * Draws a single-track card: a caption centered at the top of a right-hand column, then artist,
 * title, album and a bracketed duration, each only while the running y stays above 85% of the
 * height. computeSizes sets the column and creates the four paints. It must run before
 * loadBitmaps, which recolors two of them for high-contrast themes, and before drawBackground.
 * Each TextLayouts call returns the bottom of its block, which plus a gap becomes the next block's
 * top.
 */
package impression;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;

import com.google.android.gms.internal.ads.xj0;

import app.impression.BitmapImpression;

import app.model.MediaItem;

import androidx.core.content.ContextCompat;

import com.syterel.compactcassette.R;

import androidx.appcompat.view.ContextThemeWrapper;

import theme.ThemeUtils;

public abstract class TrackImpression extends BitmapImpression {

    /**
     * Center of the column, since all lines use ALIGN_CENTER; with width 1000 the 450-wide column
     * spans 475 to 925.
     */
    public double left;
    public double textWidth;
    public double top;
    public Paint titlePaint;
    public Paint captionPaint;
    public Paint albumPaint;
    public Paint durationPaint;
    public final MediaItem track;

    @Override
    public final void drawBackground(final Context context, final Canvas canvas) {
        if (track != null) {
            int x = (int) left;
            int width = (int) textWidth;
            double d = top;
            int y = (int) d;
            // Not vertically centered, so y becomes the caption's bottom edge.
            y = TextLayouts.drawText(canvas, getDisplayText(), captionPaint, Layout.Alignment.ALIGN_CENTER, x, y, width);

            // A short caption ending above 45% of height gets an 8-unit gap, while a taller one
            // gets only 4, which pulls the details up.
            y += (int) (y < height * 0.45 ? unitSize * 8.0 : unitSize * 4.0);

            // Once y passes 85% of height it never changes again, so every later line is skipped
            // too.
            if (y < height * 0.85) {
                y = TextLayouts.drawText(canvas, track.artist, titlePaint, Layout.Alignment.ALIGN_CENTER, x, y, width) + (int) (unitSize * 2.0);
            }

            if (y < height * 0.85) {
                // The title reuses captionPaint, so the high-contrast black applies to it as well.
                y = TextLayouts.drawText(canvas, track.title, captionPaint, Layout.Alignment.ALIGN_CENTER, x, y, width) + (int) (unitSize * 2.0);
            }

            if (y < height * 0.85) {
                y = TextLayouts.drawText(canvas, track.album, albumPaint, Layout.Alignment.ALIGN_CENTER, x, y, width) + (int) (unitSize * 3.5);
            }

            if (y < height * 0.85) {
                String durationString = "[" + xj0.timeText(track.duration) + "]";
                TextLayouts.drawText(canvas, durationString, durationPaint, Layout.Alignment.ALIGN_CENTER, x, y, width);
            }
        }
    }

    @Override
    public void loadBitmaps(final Context context) {
        super.loadBitmaps(context);

        if (TextLayouts.isHighContrast(context)) {
            captionPaint.setColor(ContextCompat.getColor(context, android.R.color.black));
            durationPaint.setColor(ContextCompat.getColor(context, R.color.gray));
        }
    }

    @Override
    public void computeSizes(final Context context) {
        super.computeSizes(context);

        left = width * .7f;
        textWidth = width * .45f;
        top = height * .12f;

        this.titlePaint = new Paint();
        this.titlePaint.setTextSize((float) (36.0 * scale));
        this.titlePaint.setColor(ThemeUtils.resolveColor(R.attr.attrColorForeground, context.getTheme()));
        this.titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setFilterBitmap(true);
        this.titlePaint.setDither(true);

        this.captionPaint = new Paint();
        this.captionPaint.setTextSize((float) (32.0 * scale));
        this.captionPaint.setColor(ThemeUtils.resolveColor(android.R.attr.textColorPrimary, context.getTheme()));
        this.captionPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.captionPaint.setAntiAlias(true);
        this.captionPaint.setFilterBitmap(true);
        this.captionPaint.setDither(true);

        this.albumPaint = new Paint();
        this.albumPaint.setTextSize((float) (30.0 * scale));
        this.albumPaint.setColor(ThemeUtils.resolveColor(android.R.attr.textColorSecondary, context.getTheme()));
        this.albumPaint.setAntiAlias(true);
        this.albumPaint.setFilterBitmap(true);
        this.albumPaint.setDither(true);

        this.durationPaint = new Paint();
        this.durationPaint.setTextSize((float) (26.0 * scale));
        this.durationPaint.setColor(ThemeUtils.resolveColor(android.R.attr.textColorSecondary, context.getTheme()));
        this.durationPaint.setAlpha(128);
        this.durationPaint.setAntiAlias(true);
        this.durationPaint.setFilterBitmap(true);
        this.durationPaint.setDither(true);
    }

    public TrackImpression(final ContextThemeWrapper impressionHost, final int id, final int rank, final MediaItem item) {
        // A null item makes drawBackground draw nothing.
        super(impressionHost, id, rank);
        this.track = item;
    }

    @Override
    public final String getCaption() {
        return getString(R.string.impression_title_track);
    }
}

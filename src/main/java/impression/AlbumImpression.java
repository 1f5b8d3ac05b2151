/*
 * Draws a track's card: a caption centered in a right-hand text column, then artist, title and
 * album lines stacked from a fixed lower position, and a bracketed duration when room remains.
 * computeSizes derives the column geometry from the inherited width and height and creates all
 * five paints. It must therefore run before loadBitmaps, which recolors some paints for
 * high-contrast themes, and before drawBackground, which reads them. Each TextLayouts call returns
 * the bottom of its block, and that value plus a gap becomes the next line's top.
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

public abstract class AlbumImpression extends BitmapImpression {

    /**
     * Horizontal center of the text column, not its left edge, because every line here uses
     * ALIGN_CENTER, which shifts left by half the layout width; with width 1000 this is 750 and
     * the 420-wide column spans 540 to 960.
     */
    public double left;
    public double textWidth;
    public double top;
    /**
     * Fixed top of the artist, title and album block at 61% of height, used however tall the
     * wrapped caption above turned out.
     */
    public double infoTop;
    public Paint captionPaint;
    public Paint titlePaint;
    public Paint artistPaint;
    public Paint albumPaint;
    public Paint durationPaint;
    public final MediaItem track;

    @Override
    public final void drawBackground(final Context context, final Canvas canvas) {
        // A null track draws nothing.
        if (track != null) {
            int x = (int) left;
            int width = (int) textWidth;
            double d = top;
            int y = (int) d;

            // Long captions get a slightly smaller font and are moved up a little
            if (getDisplayText().length() > 66) {
                // Scales the paint's current size, so a 70-character caption at size 30 drops to
                // 27 and a top of 120 moves up to 108; captions of 51 to 66 characters use 0.95
                // instead.
                captionPaint.setTextSize((int) (captionPaint.getTextSize() * 0.9));
                y = (int) (y * 0.9);
            } else if (getDisplayText().length() > 50) {
                captionPaint.setTextSize((int) (captionPaint.getTextSize() * 0.95));
                y = (int) (y * 0.95);
            }

            // Centered vertically on y with 0.9 line spacing, so the caption straddles y; the
            // result is discarded because the next block starts at infoTop.
            TextLayouts.drawWrappedText(canvas, getDisplayText(), captionPaint, Layout.Alignment.ALIGN_CENTER, x, y, width, true, 0.9f);

            y = (int) infoTop;

            // The artist line uses titlePaint and the title line uses artistPaint.
            y = TextLayouts.drawText(canvas, track.artist, titlePaint, Layout.Alignment.ALIGN_CENTER, x, y, width) + (int) (unitSize * 1.25);
            y = TextLayouts.drawText(canvas, track.title, artistPaint, Layout.Alignment.ALIGN_CENTER, x, y, width) + (int) (unitSize * 1.25);
            y = TextLayouts.drawText(canvas, track.album, albumPaint, Layout.Alignment.ALIGN_CENTER, x, y, width) + (int) (unitSize * 2.0);

            // The duration is skipped when the album line ends within two badge heights of the
            // bottom edge.
            if (y < height - badgeHeight * 2) {
                String duration = "[" + xj0.timeText(track.duration) + "]";
                TextLayouts.drawText(canvas, duration, durationPaint, Layout.Alignment.ALIGN_CENTER, x, y, width);
            }
        }
    }

    @Override
    public void loadBitmaps(final Context context) {
        super.loadBitmaps(context);

        // Only the caption, title-line and duration colors change, and the paints must already
        // exist.
        if (TextLayouts.isHighContrast(context)) {
            captionPaint.setColor(ContextCompat.getColor(context, android.R.color.black));
            artistPaint.setColor(ContextCompat.getColor(context, android.R.color.black));
            durationPaint.setColor(ContextCompat.getColor(context, R.color.gray));
        }
    }

    @Override
    public void computeSizes(final Context context) {
        super.computeSizes(context);

        left = width * .75f;
        textWidth = width * .42f;
        top = height * .12f;
        infoTop = height * .61f;

        this.captionPaint = new Paint();
        this.captionPaint.setTextSize((float) (30.0 * scale));
        this.captionPaint.setColor(ThemeUtils.resolveColor(android.R.attr.textColorPrimary, context.getTheme()));
        this.captionPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.captionPaint.setAntiAlias(true);
        this.captionPaint.setFilterBitmap(true);
        this.captionPaint.setDither(true);

        this.titlePaint = new Paint();
        this.titlePaint.setTextSize((float) (32.0 * scale));
        this.titlePaint.setColor(ThemeUtils.resolveColor(R.attr.attrColorForeground, context.getTheme()));
        this.titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setFilterBitmap(true);
        this.titlePaint.setDither(true);

        this.artistPaint = new Paint();
        this.artistPaint.setTextSize((float) (30.0 * scale));
        this.artistPaint.setColor(ThemeUtils.resolveColor(android.R.attr.textColorPrimary, context.getTheme()));
        this.artistPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.artistPaint.setAntiAlias(true);
        this.artistPaint.setFilterBitmap(true);
        this.artistPaint.setDither(true);

        this.albumPaint = new Paint();
        this.albumPaint.setTextSize((float) (28.0 * scale));
        this.albumPaint.setColor(ThemeUtils.resolveColor(android.R.attr.textColorSecondary, context.getTheme()));
        this.albumPaint.setAntiAlias(true);
        this.albumPaint.setFilterBitmap(true);
        this.albumPaint.setDither(true);

        this.durationPaint = new Paint();
        this.durationPaint.setTextSize((float) (24.0 * scale));
        this.durationPaint.setColor(ThemeUtils.resolveColor(android.R.attr.textColorSecondary, context.getTheme()));
        this.durationPaint.setAlpha(128);
        this.durationPaint.setAntiAlias(true);
        this.durationPaint.setFilterBitmap(true);
        this.durationPaint.setDither(true);
    }

    public AlbumImpression(final ContextThemeWrapper impressionHost, final int id, final int rank, final MediaItem item) {
        super(impressionHost, id, rank);
        this.track = item;
    }

    @Override
    public final String getCaption() {
        return getString(R.string.impression_title_track);
    }

    @Override
    public final int getMaxLength() {
        return 100;
    }
}

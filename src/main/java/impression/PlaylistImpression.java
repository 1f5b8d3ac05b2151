/*
 * Draws a playlist card: a header in a right-hand column, then up to ten rows from a window of the
 * track list, and finally a count of tracks not listed. Each row shows a right-aligned duration, a
 * width-limited artist, and the title after a delimiter. loadBitmaps builds that window around the
 * current track and stores it in visibleTracks, which drawBackground reads, so loadBitmaps must
 * run before drawing. computeSizes sets the column geometry and creates the paints that both other
 * methods use, so it must run first of all.
 */
package impression;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.xj0;

import app.impression.BitmapImpression;

import app.model.MediaItem;

import androidx.core.content.ContextCompat;

import com.syterel.compactcassette.R;

import tracks.TrackList;

import androidx.appcompat.view.ContextThemeWrapper;

import theme.ThemeUtils;

public abstract class PlaylistImpression extends BitmapImpression {

    /**
     * Left edge of the column, since rows use ALIGN_NORMAL and plain drawText; with width 1000 the
     * 490-wide column spans 470 to 960.
     */
    public double left;
    public double textWidth;
    public double top;
    public Paint headerPaint;
    public Paint trackTitlePaint;
    public Paint trackArtistPaint;
    public Paint secondaryPaint;
    public Paint trackDurationPaint;
    public final MediaItem currentTrack;
    public final TrackList tracks;
    /**
     * Window of at most ten tracks, rebuilt by each loadBitmaps call and null until the first one.
     */
    public TrackList visibleTracks;

    @Override
    public final void drawBackground(final Context context, final Canvas canvas) {
        if (tracks != null) {
            TrackList trackList = visibleTracks;
            int trackCount = tracks.size();
            int x = (int) left;
            int width = (int) textWidth;
            double d = top;
            int y = (int) d;
            // The header's bottom plus six units becomes the baseline of the first row.
            y = TextLayouts.drawText(canvas, getDisplayText(), headerPaint, Layout.Alignment.ALIGN_NORMAL, x, y, width) + (int) (unitSize * 6.0);

            int index = 0;
            // Rows stop at ten, at the end of the window, or once the baseline reaches 85% of
            // height, whichever comes first.
            for (int i = 0, n = Math.min(10, trackList.size()); i < n && y < height * 0.85; i++) {
                MediaItem track = trackList.get(i);
                Paint titlePaint = trackTitlePaint;
                Paint albumAndDurationPaint = trackArtistPaint;
                Paint durationPaint = trackDurationPaint;

                Rect bounds = new Rect();
                String duration = "[" + xj0.timeText(track.duration) + "]";

                durationPaint.getTextBounds(duration, 0, duration.length(), bounds);
                int durationWidth = bounds.width();
                // y is a text baseline here, not a block top, and the duration's right edge sits
                // 16 pixels past the column's right edge.
                canvas.drawText(duration, x + width - durationWidth + 16, y, durationPaint);

                String artist = track.artist;
                titlePaint.getTextBounds(artist, 0, artist.length(), bounds);
                // The artist is measured and drawn with trackTitlePaint, while the delimiter and
                // title use trackArtistPaint.
                int artistWidth = bounds.width();
                // The artist may take at most half of the width left after the duration.
                int artistMaxWidth = (width - durationWidth) / 2;

                String delimiter = "  -  ";

                if (artistWidth > artistMaxWidth) {
                    // Pinning artistWidth to the limit starts the title at a fixed column whenever
                    // the artist is clipped; for example, width 490 and a 60-pixel duration give a
                    // limit of (490 - 60) / 2 = 215.
                    artistWidth = artistMaxWidth;
                    artist = TextUtils.ellipsize(artist, new TextPaint(titlePaint), artistMaxWidth, TextUtils.TruncateAt.END).toString();
                    // After ellipsizing, the artist has no trailing gap, so the delimiter drops its
                    // leading spaces.
                    delimiter = "-  ";
                }

                canvas.drawText(artist, x, y, titlePaint);

                // This holds the artist's height, because bounds is reused for the title
                // measurement next.
                int artistHeight = bounds.height();
                String songTitle = delimiter + track.title;
                albumAndDurationPaint.getTextBounds(songTitle, 0, songTitle.length(), bounds);
                int songTitleWidth = bounds.width();
                // The title text gets whatever width the artist and the duration leave over.
                int songTitleMaxWidth = width - artistWidth - durationWidth;

                // Continuing the example, a clipped artist leaves 490 - 215 - 60 = 215 pixels for
                // the delimiter and title.
                if (songTitleWidth > songTitleMaxWidth) {
                    songTitle = TextUtils.ellipsize(songTitle, new TextPaint(albumAndDurationPaint), songTitleMaxWidth, TextUtils.TruncateAt.END).toString();
                }

                canvas.drawText(songTitle, x + artistWidth, y, albumAndDurationPaint);
                y += (int) (unitSize * 3.75);
                index++;
            }

            // Counted against the full list, so both tracks outside the window and rows cut off by
            // height are included; 25 tracks with 10 rows drawn gives 15.
            int moreNumber = trackCount - index;

            if (moreNumber > 0) {
                // Past the 85% line the extra gap is dropped, but the count line is still drawn.
                if (y < height * 0.85) {
                    y += (int) (unitSize * 1.4);
                }
                canvas.drawText(String.format(context.getString(R.string.impression_dialog_others), Integer.toString(moreNumber)), x, y, trackArtistPaint);
            }
        }
    }

    @Override
    public void loadBitmaps(final Context context) {
        super.loadBitmaps(context);

        if (TextLayouts.isHighContrast(context)) {
            headerPaint.setColor(ContextCompat.getColor(context, android.R.color.black));
            // Copies the header's new black instead of resolving it again.
            trackArtistPaint.setColor(headerPaint.getColor());
            secondaryPaint.setColor(ContextCompat.getColor(context, R.color.creamGray));
            trackDurationPaint.setColor(ContextCompat.getColor(context, R.color.gray));
        }

        TrackList trackList = new TrackList();

        // Up to ten tracks from the current one on, filled up with the tracks before it
        if (tracks != null && currentTrack != null) {
            int trackMaxNumber = 10;

            // trackNumber serves as a zero-based index into tracks; with 25 tracks and trackNumber
            // 20 this adds indices 20 to 24.
            for (int i = currentTrack.trackNumber, n = Math.min(i + trackMaxNumber, tracks.size()); i < n; i++) {
                trackList.add(tracks.get(i));
            }

            // Lowest index needed to fill the window to ten; in the example 20 - (10 - 5) = 15.
            int startIndex = currentTrack.trackNumber - (trackMaxNumber - trackList.size());

            // Walks backward from the track just before the current one, inserting at the front so
            // order is kept, and the example ends with indices 15 to 24. With trackNumber 3 and 25
            // tracks nothing is added here, because the forward pass already took ten.
            for (int i = currentTrack.trackNumber, n = Math.max(startIndex, 0); --i >= n; ) {
                trackList.add(0, tracks.get(i));
            }
        }

        // With a null currentTrack this stays empty, so drawBackground shows only the header and a
        // count of every track.
        visibleTracks = trackList;
    }

    @Override
    public void computeSizes(final Context context) {
        super.computeSizes(context);
        this.left = width * .47;
        this.textWidth = width * .49f;
        this.top = height * .1f;

        this.headerPaint = new Paint();
        this.headerPaint.setTextSize((float) (30.0 * scale));
        this.headerPaint.setColor(ThemeUtils.resolveColor(android.R.attr.textColorPrimary, context.getTheme()));
        this.headerPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.headerPaint.setAntiAlias(true);
        this.headerPaint.setFilterBitmap(true);
        this.headerPaint.setDither(true);

        this.trackTitlePaint = new Paint();
        this.trackTitlePaint.setTextSize((float) (28.0 * scale));
        this.trackTitlePaint.setColor(ThemeUtils.resolveColor(R.attr.attrColorForeground, context.getTheme()));
        this.trackTitlePaint.setAntiAlias(true);
        this.trackTitlePaint.setFilterBitmap(true);
        this.trackTitlePaint.setDither(true);

        this.trackArtistPaint = new Paint();
        this.trackArtistPaint.setTextSize((float) (28.0 * scale));
        this.trackArtistPaint.setColor(ThemeUtils.resolveColor(android.R.attr.textColorPrimary, context.getTheme()));
        this.trackArtistPaint.setAntiAlias(true);
        this.trackArtistPaint.setFilterBitmap(true);
        this.trackArtistPaint.setDither(true);

        this.secondaryPaint = new Paint();
        this.secondaryPaint.setTextSize((float) (28.0 * scale));
        this.secondaryPaint.setColor(ThemeUtils.resolveColor(android.R.attr.textColorSecondary, context.getTheme()));
        this.secondaryPaint.setAntiAlias(true);
        this.secondaryPaint.setFilterBitmap(true);
        this.secondaryPaint.setDither(true);

        this.trackDurationPaint = new Paint();
        this.trackDurationPaint.setTextSize((float) (26.0 * scale));
        this.trackDurationPaint.setColor(ThemeUtils.resolveColor(android.R.attr.textColorSecondary, context.getTheme()));
        this.trackDurationPaint.setAlpha(128);
        this.trackDurationPaint.setAntiAlias(true);
        this.trackDurationPaint.setFilterBitmap(true);
        this.trackDurationPaint.setDither(true);
    }

    public PlaylistImpression(final ContextThemeWrapper impressionHost, final int id, final int rank, final TrackList trackList, final MediaItem currentTrack) {
        super(impressionHost, id, rank);
        this.tracks = trackList;
        this.currentTrack = currentTrack;
    }

    @Override
    public final String getCaption() {
        return getString(R.string.impression_title_playlist);
    }
}

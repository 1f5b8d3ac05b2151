/*
 * Draws a shelf of cassettes. It places a static stacked image at the bottom left, then the
 * renderer's cassette, then five more cassettes. Their catalog ids come from
 * CassetteSelector.selectedIds positions 1 to 5, each paired with the visible track at the same
 * position. One CassetteRenderer is moved with setLayout before each of those draws.
 */
package app.cassette.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import androidx.activity.Catalogs;

import com.syterel.compactcassette.R;

import java.util.ArrayList;

import app.model.MediaItem;
import app.cassette.render.CassetteRenderer;
import tracks.TrackList;
import impression.PlaylistImpression;
import androidx.appcompat.view.ContextThemeWrapper;
import cassette.CassetteInfo;
import app.graphics.PaintFactory;
import theme.ThemeUtils;

public final class CassetteShelfView extends PlaylistImpression {
    public final CassetteRenderer renderer;
    public Bitmap staticBitmap;
    /**
     * Side of the square static image, set in computeSizes to 21.7% of the view width and used by
     * loadBitmaps and drawOverlay.
     */
    public double coverSize;

    public CassetteShelfView(ContextThemeWrapper host, int width, int height, TrackList trackList, MediaItem currentTrack) {
        super(host, width, height, trackList, currentTrack);
        this.renderer = new CassetteRenderer(width,height);
    }

    @Override
    public final void prepareText() {
    }

    @Override
    public final void dispose() {
        this.renderer.dispose();
        ThemeUtils.recycleBitmap(this.staticBitmap);
        super.dispose();
    }

    @Override
    public final void loadBitmaps(Context context) {
        super.loadBitmaps(context);

        this.renderer.loadShadow(context);

        Bitmap original = BitmapFactory.decodeResource(context.getResources(), R.drawable.impression_view_cassettes_static);

        int size = (int) this.coverSize;

        Bitmap scaled = Bitmap.createScaledBitmap(original, size, size, false);

        if (original != scaled) {
            original.recycle();
        }

        this.staticBitmap = scaled;
    }

    @Override
    public final void computeSizes(Context context) {
        super.computeSizes(context);

        renderer.setLayout(0.155D, 0.345D, 0.2175D, 0.2634920634920635D, -45.0F);

        this.coverSize = 0.21666666666666667D * (double) this.width;
    }

    @Override
    public final void drawOverlay(Context context, Canvas canvas) {
        // The image sits in the bottom-left corner. A width of 1200 and height of 800 give a 260
        // px square drawn at y 540.
        canvas.drawBitmap(this.staticBitmap, 0.0F, (int) ((double) this.height - this.coverSize), PaintFactory.create());
        // Uses whatever layout the renderer holds here. That is the one from computeSizes until
        // drawOverlay has run once, and the position-5 layout after that.
        this.renderer.draw(canvas);
        // Positions 1..5 of the random selection are drawn around the current cassette
        ArrayList<Integer> selectedCassetteIds = CassetteSelector.selectedIds;
        this.renderer.setLayout(0.125D, -0.025000000000000022D, 0.2175D, 0.2634920634920635D, -45.0F);
        // Each position is set, rendered with its catalog cassette and cover track, and drawn
        // before the next setLayout moves the renderer.
        renderer.renderCassette((CassetteInfo) Catalogs.catalog.get(selectedCassetteIds.get(1)), true, this.getCoverAt(1));
        renderer.draw(canvas);
        this.renderer.setLayout(0.185D, 0.71D, 0.2175D, 0.2634920634920635D, -45.0F);
        renderer.renderCassette((CassetteInfo) Catalogs.catalog.get(selectedCassetteIds.get(2)), true, this.getCoverAt(2));
        renderer.draw(canvas);
        renderer.setLayout(-0.03900000000000001D, 0.289D, 0.2175D, 0.2634920634920635D, -45.0F);
        renderer.renderCassette((CassetteInfo) Catalogs.catalog.get(selectedCassetteIds.get(3)), true, this.getCoverAt(3));
        renderer.draw(canvas);
        renderer.setLayout(-0.069D, -0.08100000000000002D, 0.2175D, 0.2634920634920635D, -45.0F);
        renderer.renderCassette((CassetteInfo) Catalogs.catalog.get(selectedCassetteIds.get(4)), true, this.getCoverAt(4));
        renderer.draw(canvas);
        renderer.setLayout(-0.009000000000000008D, 0.659D, 0.2175D, 0.2634920634920635D, -45.0F);
        renderer.renderCassette((CassetteInfo) Catalogs.catalog.get(selectedCassetteIds.get(5)), true, this.getCoverAt(5));
        renderer.draw(canvas);
    }

    public final MediaItem getCoverAt(int index) {
        // Returns null when fewer than index+1 tracks are visible. With three tracks, index 2
        // gives the third track and index 3 gives null.
        return this.visibleTracks.size() >= index + 1 ? this.visibleTracks.get(index) : null;
    }
}

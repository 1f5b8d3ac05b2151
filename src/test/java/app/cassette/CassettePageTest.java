/*
 * Runs the cassette tab of the started app under Robolectric and checks it through its views and
 * saved preferences. Each test starts from SidePage.start(), which opens the app on its side page,
 * and from tab(), which turns the side page to this tab. close() takes the activity down after
 * every test. Taps go through SidePage.tapItem, so they reach the grids' own item click handling,
 * and the player fragment is read back through side.player().
 */
package app.cassette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.GridView;
import android.widget.TextView;

import androidx.activity.Catalogs;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.controller.SidePage;
import app.prefs2.Analytics;
import cassette.CassetteInfo;
import start.Launcher;

/**
 * The cassette tab: the catalog's groups, a tapped cassette goes into the player, and the chosen mode (standard or
 * packages) is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CassettePageTest {
    private SidePage side;
    private CassetteResumeFragment page;

    @Before
    public void start() {
        side = SidePage.start();
        page = side.tab(CassetteResumeFragment.class);
    }

    @After
    public void close() {
        side.close();
    }

    @Test
    public void standardModeShowsEachCatalogGroup() {
        // The test takes 2 from getPageCassettesState() as standard mode, and the standard toggle
        // must be checked to match.
        assertEquals(2, Analytics.getPageCassettesState());
        assertTrue(page.standardToggle.isChecked());
        final GridView[] grids = {page.antique60Grid, page.vintage70Grid, page.classic80Grid, page.classic90Grid,
                page.deluxeGrid, page.reelsGrid};
        // Groups are numbered from 1 while the array is indexed from 0, so group g is checked
        // against grids[g - 1]. That grid's count must equal catalog.filterByGroup(g).size(), and
        // its first item must belong to g.
        for (int group = 1; group <= grids.length; group++) {
            assertEquals(Catalogs.catalog.filterByGroup(group).size(), grids[group - 1].getAdapter().getCount());
            final CassetteInfo first = (CassetteInfo) grids[group - 1].getAdapter().getItem(0);
            assertEquals(group, first.group);
        }
        // A new cell built from the adapter, with no view to reuse, must show the first cassette's
        // name in labelName.
        final android.view.View cell = page.vintage70Grid.getAdapter().getView(0, null, page.vintage70Grid);
        final CassetteInfo first = (CassetteInfo) page.vintage70Grid.getAdapter().getItem(0);
        assertEquals(first.name, ((TextView) cell.findViewById(R.id.labelName)).getText().toString());
    }

    @Test
    public void aTappedCassetteGoesIntoThePlayerAndThePlayerIsShown() {
        final CassetteInfo cassette = (CassetteInfo) page.classic80Grid.getAdapter().getItem(1);
        final CassetteInfo before = side.player().cassetteView.getCassetteInfo();
        // Picks a cassette that the player is not already showing, so the check after the tap can
        // only pass if the tap changed it.
        assertTrue(before == null || before.id != cassette.id);

        SidePage.tapItem(page.classic80Grid, 1);

        assertEquals(cassette.id, side.player().cassetteView.getCassetteInfo().id);
        assertEquals(cassette.id, Analytics.preferences.getInt("LastCassetteId", -1));
        // The tap must also save the cassette's id under LastCassetteId and turn the main pager to
        // page 1.
        assertEquals(1, side.currentPage());
    }

    @Test
    public void aSpecialReelDrawsInThePlayer() {
        SidePage.tapItem(page.reelsGrid, 0);

        final CassetteView cassette = side.player().cassetteView;
        assertEquals("Sound/52S", cassette.getCassetteInfo().name);
        final Bitmap drawn = Bitmap.createBitmap(cassette.getWidth(), cassette.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into an offscreen ARGB_8888 bitmap makes the view run its draw path; after that,
        // spindleBitmap must be set.
        cassette.draw(new Canvas(drawn));
        assertNotNull(cassette.spindleBitmap);
    }

    @Test
    public void thePackagesModeIsKept() {
        page.externalToggle.performClick();
        Launcher.idle(50);

        assertTrue(page.externalToggle.isChecked());
        assertFalse(page.standardToggle.isChecked());
        assertNotNull(page.containerLayout.findViewById(R.id.package_placeholder));
        assertNull(page.containerLayout.findViewById(R.id.grid_vintage70));
        // Clearing pageCassettesStateLoaded makes the next getter read the stored value back, so
        // getting 3 shows that packages mode was saved.
        Analytics.pageCassettesStateLoaded = false;
        assertEquals(3, Analytics.getPageCassettesState());

        page.standardToggle.performClick();
        Launcher.idle(200);

        assertNotNull(page.containerLayout.findViewById(R.id.grid_vintage70));
        Analytics.pageCassettesStateLoaded = false;
        assertEquals(2, Analytics.getPageCassettesState());
    }
}

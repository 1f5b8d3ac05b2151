/*
 * Checks the VU meter style grids on the side page: each test starts a fresh SidePage, opens the
 * TapeListPage tab, taps a grid cell, then reads the player's meter view, the stored preference
 * and the pager position. Closing the SidePage after each test keeps one test's meter choice and
 * dialogs out of the next.
 */
package app.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.controller.SidePage;
import app.dialogs.AudioPermissionDialog;
import app.grid.GridItem;
import app.prefs.MeterStyle;
import app.prefs2.AppState;
import app.vumeter.BaseVuMeterView;

/** The VU meter tab: a tapped style goes to the player's meter; the player is shown once the meter can run. */
@RunWith(RobolectricTestRunner.class)
public class MeterStylesTest {
    private SidePage side;
    private TapeListPage page;

    @Before
    public void start() {
        side = SidePage.start();
        page = side.tab(TapeListPage.class);
    }

    @After
    public void close() {
        side.close();
    }

    private static MeterStyle style(android.widget.GridView grid, int position) {
        // Each cell's adapter item is a GridItem whose collection field holds its MeterStyle; the
        // tests read it before tapping so they can compare it with what the player receives.
        return ((GridItem) grid.getAdapter().getItem(position)).collection;
    }

    @Test
    public void gridsHoldTheAnalogAndTheLedStyles() {
        assertEquals(5, page.analogGrid.getAdapter().getCount());
        assertEquals(5, page.digitalGrid.getAdapter().getCount());
        assertEquals(MeterStyle.AnalogWhite, style(page.analogGrid, 0));
        assertEquals(MeterStyle.LedADL400, style(page.digitalGrid, 0));
    }

    @Test
    public void aStyleWithRecordAudioGrantedGoesToThePlayersMeterAndTurnsToThePlayer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final MeterStyle style = style(page.digitalGrid, 2);

        SidePage.tapItem(page.digitalGrid, 2);

        assertEquals(style, ((BaseVuMeterView) side.player().vuMeter).getType());
        // The choice is stored by ordinal under ActiveVUMeter; the default -1 is no ordinal, so a
        // missing write fails here.
        assertEquals(style.ordinal(), AppState.preferences.getInt("ActiveVUMeter", -1));
        // Page 1 is the player, reached here because RECORD_AUDIO was granted before the tap.
        assertEquals(1, side.currentPage());
        assertNull(side.activity.getSupportFragmentManager().findFragmentByTag(AudioPermissionDialog.class.getSimpleName()));
    }

    @Test
    public void aStyleWithoutRecordAudioAsksForItAndStaysOnTheSidePage() {
        final MeterStyle style = style(page.analogGrid, 1);

        SidePage.tapItem(page.analogGrid, 1);

        // Without the permission the style still reaches the meter; only the turn to the player is
        // held back.
        assertEquals(style, ((BaseVuMeterView) side.player().vuMeter).getType());
        assertEquals(SidePage.sidePage(), side.currentPage());
        assertNotNull(side.activity.getSupportFragmentManager().findFragmentByTag(AudioPermissionDialog.class.getSimpleName()));
    }
}

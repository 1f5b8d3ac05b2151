/*
 * Checks that the cassette view on the player page draws the current song, turns its reels while
 * the state is Playing or Rewinding and holds them still when Paused, and sizes its two tape packs
 * from the playback position. The VU meter test walks the record-audio permission from the
 * explanatory dialog to the granted result, feeds the meter's Visualizer a fixed waveform and
 * checks the levels. Every test drives the page only through PlayerPage's static helpers and the
 * idle() of start.Launcher, then inspects public fields of CassetteView and BaseVuMeterView.
 */
package app.player3;

import static app.player3.PlayerPage.commands;
import static start.Launcher.idle;
import static app.player3.PlayerPage.position;
import static app.player3.PlayerPage.sessionId;
import static app.player3.PlayerPage.state;
import static app.player3.PlayerPage.touch;
import static app.player3.PlayerPage.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVisualizer;

import app.player.PlayerState;
import app.vumeter.BaseVuMeterView;

/**
 * The cassette draws and turns with playback, its tape packs follow the position, and the VU meter runs once the
 * record-audio permission is granted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CassetteDeckTest {
    private PlayerPage page;

    /**
     * Each test gets a page of its own, and close() below releases it so the next test starts
     * without it.
     */
    @Before
    public void start() {
        page = PlayerPage.start(false);
    }

    @After
    public void close() {
        page.close();
    }

    /**
     * Draws the view into an ARGB bitmap of its own size and counts the points with any alpha,
     * sampling every fourth pixel in both directions; a 400 by 200 view is sampled at 100 times
     * 50, or 5000 points. A count above zero means something was drawn, and the tests also call it
     * just to make the view draw a frame.
     */
    private static int paintedPixels(View view) {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int painted = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                // Shifting right without sign by 24 bits leaves only the alpha byte, so a fully
                // transparent pixel counts as unpainted whatever its colour bits are.
                if ((bitmap.getPixel(x, y) >>> 24) != 0) painted++;
            }
        }
        return painted;
    }

    @Test
    public void theCassetteDrawsTheSongAndTurnsWhilePlaying() {
        track(7, "Song", "Singer", "Record", 180_000);
        final CassetteView cassette = page.player().cassetteView;
        assertNotNull(cassette.getCassetteInfo());
        assertTrue(Arrays.asList("Song", "Singer", "Record").stream().anyMatch(cassette.getCassetteLabel()::contains));
        assertTrue(cassette.getWidth() > 0 && cassette.getHeight() > 0);
        assertTrue(paintedPixels(cassette) > 0);

        state(PlayerState.Playing);
        // Angles are taken before any time passes, so the comparison below can only succeed if
        // playing turns both reels.
        final float left = cassette.leftReelAngle, right = cassette.rightReelAngle;
        idle(100);
        // Two draws after the looper has run give the view frames to move the reels in; the
        // assertion that follows relies on drawing to move them.
        paintedPixels(cassette);
        paintedPixels(cassette);
        assertTrue(cassette.leftReelAngle != left && cassette.rightReelAngle != right);
        // A full left pack turns slower than the empty right hub.
        assertTrue(cassette.rightReelSpeed > cassette.leftReelSpeed && cassette.leftReelSpeed > 0);

        state(PlayerState.Paused);
        // The angle after the pause is the reference; a further draw must leave it exactly
        // unchanged, hence the tolerance of zero below.
        final float stopped = cassette.leftReelAngle;
        paintedPixels(cassette);
        assertEquals(stopped, cassette.leftReelAngle, 0f);
    }

    /** Writes the page while playing and while paused to target/player-playing.png and target/player-paused.png. */
    @Test
    public void thePageWhilePlayingAndPaused() throws Exception {
        track(7, "Song", "Singer", "Record", 180_000);
        position(60_000);
        state(PlayerState.Playing);
        idle(500);
        final View root = page.activity.getWindow().getDecorView();
        // The window is caught after half a second of playing from the one-minute mark, so the
        // reels and the bar have had time to move.
        final Bitmap playing = snapshot(root, "target/player-playing.png");
        state(PlayerState.Paused);
        idle(100);
        // The paused picture has to differ in at least one pixel from the playing one.
        assertTrue(!snapshot(root, "target/player-paused.png").sameAs(playing));
    }

    /**
     * Renders the whole view tree into a new bitmap and also writes it as a PNG. The target
     * directory must already exist, or FileOutputStream throws and the test fails with that
     * exception.
     */
    private static Bitmap snapshot(View root, String path) throws java.io.IOException {
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    @Test
    public void theTapePacksFollowThePosition() {
        track(7, "Song", "Singer", "Record", 180_000);
        final CassetteView cassette = page.player().cassetteView;
        // The reel rectangles are read only after a first draw of the view.
        paintedPixels(cassette);
        position(0);
        final int fullLeft = cassette.leftReelRect.width(), emptyRight = cassette.rightReelRect.width();
        position(90_000);
        final int halfLeft = cassette.leftReelRect.width(), halfRight = cassette.rightReelRect.width();
        position(180_000);
        // At 0, 90000 and 180000 ms of a 180000 ms track the left pack must shrink at each step
        // and the right pack must grow.
        assertTrue(fullLeft > halfLeft && halfLeft > cassette.leftReelRect.width());
        assertTrue(emptyRight < halfRight && halfRight < cassette.rightReelRect.width());
        // At the end of the track the right pack reaches within two pixels of the width the left
        // pack had at the start.
        assertEquals(fullLeft, cassette.rightReelRect.width(), 2);
        assertEquals(180_000, cassette.getCurrentTimePosition());
        assertTrue(paintedPixels(cassette) > 0);
    }

    @Test
    public void rewindingWindsTheReelsBackwards() {
        track(7, "Song", "Singer", "Record", 180_000);
        final CassetteView cassette = page.player().cassetteView;
        paintedPixels(cassette);
        final View rwd = page.view(R.id.key_rwd);
        // The key is held down while the state changes to Rewinding and let go at the end, as a
        // finger would.
        touch(rwd, MotionEvent.ACTION_DOWN);
        state(PlayerState.Rewinding);
        final float before = cassette.leftReelAngle;
        paintedPixels(cassette);
        paintedPixels(cassette);
        // Rewinding must give the left reel a negative speed, and its angle must fall between the
        // two draws.
        assertTrue(cassette.leftReelSpeed < 0 && cassette.leftReelAngle < before);
        touch(rwd, MotionEvent.ACTION_UP);
    }

    @Test
    public void theVuMeterRunsOnceRecordingIsAllowed() throws Exception {
        final BaseVuMeterView meter = (BaseVuMeterView) page.player().vuMeter;
        final View tapToEnable = page.view(R.id.tap_to_enable);
        // Before the permission is granted, the prompt to enable the meter shows.
        assertEquals(View.VISIBLE, tapToEnable.getVisibility());

        // A tap on the meter explains the permission; its confirmation asks for it.
        page.view(R.id.vumeter).performClick();
        idle(0);
        final Fragment dialog = page.activity.getSupportFragmentManager().findFragmentByTag("AudioPermissionDialog");
        assertTrue(dialog instanceof DialogFragment);
        ((DialogFragment) dialog).getDialog().findViewById(R.id.positive_button).performClick();
        idle(0);
        // The activity must have asked for RECORD_AUDIO, with request code 54001.
        final var request = shadowOf(page.activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        assertEquals(54001, request.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is set on the application first, so any permission check the activity makes on
        // the result finds it granted.
        page.activity.onRequestPermissionsResult(54001, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertEquals(View.GONE, tapToEnable.getVisibility());
        final List<String> asked = commands();
        // Once granted, the page asks the service for its audio session; the message shows
        // everything sent if the command is missing.
        assertTrue(asked.toString(), asked.contains("GET_SESSION_ID"));

        // The service answers with its audio session and its state.
        sessionId(42);
        // The meter builds its Visualizer only after it receives a session id.
        assertNotNull(meter.getVisualizer());
        // Robolectric's Visualizer reports no capture size range; a device gives the meter its largest size.
        meter.getVisualizer().setCaptureSize(1024);
        track(7, "Song", "Singer", "Record", 180_000);
        state(PlayerState.Playing);
        idle(100);
        assertTrue(meter.getIsEnabled());
        assertTrue(meter.getVisualizer().getEnabled());

        final ShadowVisualizer visualizer = shadowOf(meter.getVisualizer());
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Fills the capture buffer with alternating values of 40 and -40, so every capture
                // carries the same non-silent signal.
                for (int i = 0; i < waveform.length; i++) waveform[i] = (byte) (i % 2 == 0 ? 40 : -40);
                return 0;
            }
        });
        visualizer.triggerDataCapture();
        idle(0);
        // The displayed level and the peak must both rise above -127 once the capture has been
        // delivered.
        assertTrue(meter.displayLeft > -127 && meter.peakLeft > -127);
        assertTrue(paintedPixels(meter) > 0);
        snapshot(page.activity.getWindow().getDecorView(), "target/player-vumeter.png");

        state(PlayerState.Paused);
        // Pausing drops the displayed level straight back to -127, without the looper being run.
        assertEquals(-127, meter.displayLeft);
    }
}

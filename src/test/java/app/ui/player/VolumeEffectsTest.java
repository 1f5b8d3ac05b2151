/*
 * Drives the VolumeEffectsPage tab of a fresh SidePage and checks what reaches the playback side:
 * PlayerPage records each command intent, SettingsPrefs holds the stored values, and the Equalizer
 * and BassBoost come from the DeviceEffects shadows named in @Config. Tests that need effects call
 * sessionOpened first, because the equalizer and bass boost are looked up on an audio session;
 * equalizerOn builds on that and taps the equalizer key. After each action Launcher.idle runs the
 * queued work so the assertions see its results.
 */
package app.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.controller.SidePage;
import app.dialog2.EditBoxDialogFragment;
import app.dialog2.EqualizerPresetsFragment;
import app.musicbar.VerticalSeekBar2;
import app.playlist.db.PlaylistDatabase;
import app.settings2.SettingsPrefs;
import app.player3.PlayerPage;
import start.Launcher;

/**
 * The volume tab: the knob sets the player's volume through the playback service, the boost and mute keys, and the
 * equalizer and bass boost on the service's audio session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceEffects.DeviceEqualizer.class, DeviceEffects.DeviceBassBoost.class})
public class VolumeEffectsTest {
    // Any fixed session id serves; the same value goes to the settings, the cache manager and the
    // player page so all three agree.
    private static final int SESSION = 7;
    private SidePage side;
    private VolumeEffectsPage page;

    @Before
    public void start() {
        side = SidePage.start();
        page = side.tab(VolumeEffectsPage.class);
    }

    @After
    public void close() {
        side.close();
    }

    /** The knob is turned to the given angle (clockwise from straight up) and let go. */
    private void turnKnob(double degrees) {
        final View knob = page.volumeView;
        // The knob takes its size on its first draw.
        knob.draw(new Canvas(Bitmap.createBitmap(Math.max(1, knob.getWidth()), Math.max(1, knob.getHeight()),
                Bitmap.Config.ARGB_8888)));
        // The touch point sits 40 px from the knob's centre at the given angle; y is subtracted
        // because screen y grows downward, so 90 degrees lands straight right of the centre and
        // -150 lands at about (centerX - 20, centerY + 34.6).
        final float x = (float) (page.volumeView.centerX + 40 * Math.sin(Math.toRadians(degrees)));
        final float y = (float) (page.volumeView.centerY - 40 * Math.cos(Math.toRadians(degrees)));
        final long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at the target point is enough for the knob to send its volume, as the
        // assertions that follow show.
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the queued work so the command intent is recorded before the test reads it.
        Launcher.idle(0);
    }

    private static void tap(View view) {
        view.performClick();
        Launcher.idle(0);
    }

    /** The playback service opens an audio session and tells the app. */
    private static void sessionOpened() {
        // The equalizer later shows up in settings.effect and the bass boost in
        // cacheManager.effect, so the session id goes to both of them as well as to the player
        // page.
        App.instance.settings.saveAudioSession(SESSION);
        App.instance.cacheManager.attachSession(SESSION);
        PlayerPage.sessionId(SESSION);
    }

    @Test
    public void theKnobSendsItsVolumeToTheService() {
        assertTrue(page.volumeView.getWidth() > 0);

        turnKnob(90);

        final List<String> commands = PlayerPage.commands();
        assertEquals(Arrays.asList("SET_VOLUME"), commands);
        // 90 degrees of the -150..150 sweep is 0.8 of the knob, which the player hears as 0.8 squared.
        assertEquals(0.64f, PlayerPage.lastCommand.getFloatExtra("KEY_VOLUME", -1), 0.001f);
        // Clearing the loaded flag makes SettingsPrefs read the stored volume again, so the check
        // proves the 0.8 knob position was written and not only held in memory.
        SettingsPrefs.volumeLoaded = false;
        assertEquals(0.8f, SettingsPrefs.getVolume(), 0.001f);
    }

    @Test
    public void theKnobTurnsTheSoundBackOnAfterMute() {
        tap(page.muteToggle);
        assertEquals(Arrays.asList("SET_VOLUME_MUTE"), PlayerPage.commands());
        assertTrue(PlayerPage.lastCommand.getBooleanExtra("KEY_VOLUME_MUTE", false));
        // The mute toggle is unchecked while muted: checked means sound on, the opposite of the
        // KEY_VOLUME_MUTE extra.
        assertFalse(page.muteToggle.isChecked());

        // -150 is the start of the sweep, (-150 + 150) / 300 = 0, so the volume sent is 0, yet the
        // turn alone lifts the mute.
        turnKnob(-150);

        assertEquals(Arrays.asList("SET_VOLUME_MUTE", "SET_VOLUME"), PlayerPage.commands());
        assertEquals(0f, PlayerPage.lastCommand.getFloatExtra("KEY_VOLUME", -1), 0.001f);
        assertFalse(SettingsPrefs.isVolumeMute());
        assertTrue(page.muteToggle.isChecked());
    }

    @Test
    public void theBoostRaisesTheMusicStreamByAQuarterAndBack() {
        final AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // From 8 the boost adds a quarter, 8 * 1.25 = 10, and the second tap brings back exactly
        // 8.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);

        tap(page.maxToggle);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The opposite defaults in the two getBoolean checks make each one fail if the key was
        // never written.
        assertTrue(SettingsPrefs.prefs.getBoolean("VolumeBoost", false));

        tap(page.maxToggle);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(SettingsPrefs.prefs.getBoolean("VolumeBoost", true));
    }

    private Equalizer equalizerOn() {
        sessionOpened();
        tap(page.eqToggle);
        final Equalizer equalizer = App.instance.settings.effect;
        assertNotNull(equalizer);
        assertTrue(equalizer.getEnabled());
        return equalizer;
    }

    @Test
    public void aBandSliderSetsItsBandOfTheEqualizer() {
        final Equalizer equalizer = equalizerOn();
        assertEquals(equalizer.getNumberOfBands(), page.eqView.bandContainer.getChildCount());
        final VerticalSeekBar2 band = (VerticalSeekBar2) page.eqView.bandContainer.getChildAt(1);
        // Each band slider runs 0..3000; the reset test below shows progress 0 as level -1500 and
        // 1500 as level 0.
        assertEquals(3000, band.getMax());

        band.setProgress(band.getMax());

        // The full slider has to land on the top of the equalizer's own level range, both on the
        // effect and in the stored band level.
        final short max = equalizer.getBandLevelRange()[1];
        assertEquals(max, equalizer.getBandLevel((short) 1));
        assertEquals(max, SettingsPrefs.getEqBandLevel((short) 1, (short) 0));
    }

    @Test
    public void theEqualizerSwitchedOnWhilePlayingShowsItsPresetsAndReset() {
        equalizerOn();

        assertEquals(View.VISIBLE, page.eqView.findViewById(R.id.layout_preset).getVisibility());
        assertEquals(View.VISIBLE, page.eqView.findViewById(R.id.layout_reset).getVisibility());
    }

    @Test
    public void aChosenPresetSetsTheEqualizer() {
        final Equalizer equalizer = equalizerOn();

        tap(page.eqView.presetText);
        final EqualizerPresetsFragment chooser = (EqualizerPresetsFragment)
                page.getParentFragmentManager().findFragmentByTag("choosePreset");
        assertNotNull(chooser);
        // The chooser's last entry is picked; the assertions expect it to be Rock with preset
        // index 1.
        final int position = chooser.listView.getAdapter().getCount() - 1;
        chooser.listView.performItemClick(chooser.listView.getAdapter().getView(position, null, chooser.listView),
                position, position);
        Launcher.idle(0);

        assertEquals("Rock", page.eqView.presetText.getText().toString());
        assertEquals(1, equalizer.getCurrentPreset());
        // Clearing the loaded flag forces a fresh read, so the count check covers what was stored.
        SettingsPrefs.eqPresetLoaded = false;
        assertEquals(1, SettingsPrefs.getEqPreset().count);
    }

    @Test
    public void aSavedPresetIsStoredAndShown() {
        equalizerOn();

        tap(page.eqView.savePresetButton);
        final EditBoxDialogFragment nameBox = (EditBoxDialogFragment)
                page.getParentFragmentManager().findFragmentByTag("askEQPresetName");
        assertNotNull(nameBox);
        // The dialog's listener is called directly with the name, as if the user had typed it and
        // confirmed.
        nameBox.listener.onTextEntered("Evening");
        Launcher.idle(0);

        assertEquals("Evening", page.eqView.presetText.getText().toString());
        assertEquals("Evening", page.eqView.presets.get(0).title);
        final SQLiteDatabase db = new PlaylistDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The preset must be stored in user_eq_presets with a band count of 5.
        final Cursor rows = db.query("user_eq_presets", new String[] {"_band_count"}, "_name = ?",
                new String[] {"Evening"}, null, null, null);
        assertTrue(rows.moveToFirst());
        assertEquals(5, rows.getInt(0));
        rows.close();
        db.close();
    }

    @Test
    public void resetPutsEveryBandInTheMiddle() {
        final Equalizer equalizer = equalizerOn();
        ((VerticalSeekBar2) page.eqView.bandContainer.getChildAt(0)).setProgress(0);
        // Progress 0 is the bottom of the slider, level -1500, which reset has to undo.
        assertEquals(-1500, equalizer.getBandLevel((short) 0));

        tap(page.eqView.resetButton);

        assertEquals(0, equalizer.getBandLevel((short) 0));
        // A default of 99 tells a stored 0 apart from a missing entry.
        assertEquals(0, SettingsPrefs.getEqBandLevel((short) 0, (short) 99));
        // The slider is moved back to 1500, the middle of 0..3000, matching level 0.
        assertEquals(1500, ((VerticalSeekBar2) page.eqView.bandContainer.getChildAt(0)).getProgress());
    }

    @Test
    public void bassBoostFollowsItsKeyAndSlider() {
        sessionOpened();

        tap(page.bassBoostToggle);

        assertTrue(SettingsPrefs.isUseBassBoost());
        assertTrue(App.instance.cacheManager.effect.getEnabled());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, page.eqView.bassBoostSeekBar.getVisibility());
        assertTrue(page.eqView.bassBoostSeekBar.isEnabled());
        // The value 600 has to reach the effect's strength and, after a fresh read, the stored
        // level.
        page.eqView.bassBoostSeekBar.setProgress(600);
        assertEquals(600, App.instance.cacheManager.effect.getRoundedStrength());
        SettingsPrefs.bassBoostLevelLoaded = false;
        assertEquals(600, SettingsPrefs.getBassBoostLevel());

        tap(page.bassBoostToggle);

        assertFalse(SettingsPrefs.isUseBassBoost());
        assertFalse(App.instance.cacheManager.effect.getEnabled());
    }

    @Test
    public void theEqualizerKeyTurnsTheEqualizerOff() {
        equalizerOn();

        tap(page.eqToggle);

        assertFalse(SettingsPrefs.isUseEq());
        // Switching off also leaves settings.ready false and the reset button disabled.
        assertFalse(App.instance.settings.ready);
        assertFalse(page.eqView.resetButton.isEnabled());
    }
}

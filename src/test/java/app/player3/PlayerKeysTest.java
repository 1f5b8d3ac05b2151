/*
 * Checks that each control on the player page sends the playback service the command it stands
 * for, and that the page changes with the state and track the service broadcasts. Keys are clicked
 * or held through PlayerPage's press and touch helpers, and the names that commands() returns are
 * compared as exact lists. The pictures of the keys are checked by drawing the theme's drawables,
 * and the settings are read back through SettingsPrefs and AppState.
 */
package app.player3;

import static app.player3.PlayerPage.commands;
import static start.Launcher.idle;
import static app.player3.PlayerPage.press;
import static app.player3.PlayerPage.state;
import static app.player3.PlayerPage.touch;
import static app.player3.PlayerPage.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syterel.compactcassette.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.musicbar.MusicBar2;
import app.player.PlayerState;
import app.prefs2.AppState;
import app.settings2.SettingsPrefs;
import playback.TransportCommand;

/**
 * The player page's keys send their commands to the playback service, and the page follows the service's
 * broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerKeysTest {
    private PlayerPage page;

    @Before
    public void start() {
        // Clearing the loaded flag makes the rewind setting be read again from preferences, so a
        // value cached by an earlier test cannot leak into this one.
        AppState.rewindLoaded = false;
        page = PlayerPage.start(false);
    }

    @After
    public void close() {
        page.close();
    }

    /** The key looks like the theme's drawable for the attribute (both drawn in the same state and size). */
    private boolean looksLike(View key, int attr) {
        final TypedValue value = new TypedValue();
        page.activity.getTheme().resolveAttribute(attr, value, true);
        final Drawable expected = page.activity.getResources().getDrawable(value.resourceId, page.activity.getTheme());
        expected.setState(key.getBackground().getState());
        return pixels(expected).sameAs(pixels(key.getBackground()));
    }

    /**
     * Draws the whole window into a bitmap that is then thrown away and runs the looper, for
     * effects that only start once a frame is drawn.
     */
    private void drawWindow() {
        final View root = page.activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle(0);
    }

    /**
     * Draws the drawable into a 16 by 16 bitmap and then puts its old bounds back, so a key's
     * background still draws at its own size afterwards.
     */
    private static Bitmap pixels(Drawable drawable) {
        final Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        final Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, 16, 16);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }

    @Test
    public void thePlayKeySendsPlayOrPauseAndThePageFollowsTheState() {
        final Button play = (Button) page.view(R.id.key_play);
        play.performClick();
        // A click while nothing plays sends PLAY only.
        assertEquals(List.of("PLAY"), commands());

        track(7, "Song", "Singer", "Record", 180_000);
        state(PlayerState.Playing);
        final CassettePlayerFragment player = page.player();
        assertEquals(PlayerState.Playing, player.playState);
        // While playing, the play key shows the stop-fired picture.
        assertTrue(looksLike(play, R.attr.attrKeyStopFired));
        assertEquals(TransportCommand.Play, player.cassetteView.getReelState());
        assertEquals(TransportCommand.Play, ((MusicBar2) player.musicBar).state);
        assertEquals(180_000, player.musicBar.getDuration());
        // The artist and track labels are checked against either string, so the test does not
        // depend on which of the two labels shows the title.
        assertTrue(Arrays.asList("Song", "Singer").contains(((TextView) page.view(R.id.labelArtist)).getText().toString()));
        assertTrue(Arrays.asList("Song", "Singer").contains(((TextView) page.view(R.id.labelTrack)).getText().toString()));
        assertEquals("Record", ((TextView) page.view(R.id.labelAlbum)).getText().toString());

        play.performClick();
        // A second click, now that the page knows it is playing, sends PAUSE instead.
        assertEquals(List.of("PAUSE"), commands());
        state(PlayerState.Paused);
        assertTrue(looksLike(play, R.attr.attrKeyPlay));
        assertFalse(looksLike(play, R.attr.attrKeyStopFired));
        // Paused stops the reels and the bar.
        assertEquals(TransportCommand.Stop, player.cassetteView.getReelState());
        assertEquals(TransportCommand.Stop, ((MusicBar2) player.musicBar).state);
    }

    @Test
    public void aShortTapOnTheWindKeysSkipsAndAHoldWindsThenSeeks() {
        track(7, "Song", "Singer", "Record", 180_000);
        state(PlayerState.Playing);

        // A tap of 100 ms, below the 250 ms hold, skips: the skip comes between a pause and a
        // play.
        press(page.view(R.id.key_fwd), 100);
        assertEquals(List.of("PAUSE", "NEXT", "PLAY"), commands());
        press(page.view(R.id.key_rwd), 100);
        assertEquals(List.of("PAUSE", "PREV", "PLAY"), commands());

        // A hold of more than 250 ms starts the winding; the release seeks to where the bar has got to.
        press(page.view(R.id.key_fwd), 700);
        final List<String> sent = commands();
        assertEquals(List.of("PAUSE", "REWIND", "SEEK_TO", "PLAY"), sent);
    }

    @Test
    public void withoutPressAndHoldTheWindKeysOnlySkipOnce() {
        // With the Rewind preference off, and its loaded flag cleared so the page reads it again,
        // the hold time makes no difference.
        AppState.preferences.edit().putBoolean("Rewind", false).commit();
        AppState.rewindLoaded = false;
        track(7, "Song", "Singer", "Record", 180_000);

        press(page.view(R.id.key_fwd), 100);
        assertEquals(List.of("NEXT"), commands());
        // Even a hold of 700 ms on the rewind key gives PREV alone.
        press(page.view(R.id.key_rwd), 700);
        assertEquals(List.of("PREV"), commands());
    }

    @Test
    public void theRewindingStateWindsTheBarAndTheCassette() {
        track(7, "Song", "Singer", "Record", 180_000);
        final View rwd = page.view(R.id.key_rwd);
        touch(rwd, MotionEvent.ACTION_DOWN);
        state(PlayerState.Rewinding);
        final CassettePlayerFragment player = page.player();
        assertEquals(TransportCommand.Rewind, player.cassetteView.getReelState());
        // Rewinding winds the cassette in the backward direction.
        assertEquals(playback.SeekDirection.Backward, player.cassetteView.getRewindDirection());
        assertEquals(TransportCommand.Rewind, ((MusicBar2) player.musicBar).state);
        touch(rwd, MotionEvent.ACTION_UP);
        // The looper runs after the release so that what the release posts runs before the page is
        // closed.
        idle(0);
    }

    @Test
    public void theMusicBarSeeksWhereItIsTouched() {
        track(7, "Song", "Singer", "Record", 180_000);
        final MusicBar2 bar = page.player().musicBar;
        final long now = SystemClock.uptimeMillis();
        // A touch halfway along the bar of a 180000 ms track aims at about 90000 ms; the check
        // below accepts anything from 60000 to 120000 ms, which leaves room for the bar's padding.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5, 0));
        idle(0);
        assertEquals(List.of("SEEK_TO"), commands());
        // The default of -1 makes a missing position extra fail the range check.
        final int target = PlayerPage.lastCommand.getIntExtra("KEY_TRACK_POSITION", -1);
        assertTrue(String.valueOf(target), target > 60_000 && target < 120_000);
        assertEquals(target, bar.getPosition());
    }

    @Test
    public void shuffleRepeatVolumeAndMuteReachTheServiceAndTheSettings() {
        page.view(R.id.tgl_shuffle).performClick();
        assertEquals(List.of("SET_SHUFFLE"), commands());
        // The default is the opposite of the stored setting, so a missing extra fails; a present
        // one must equal what the tap stored.
        assertEquals(SettingsPrefs.isShuffle(), PlayerPage.lastCommand.getBooleanExtra("KEY_SHUFFLE", !SettingsPrefs.isShuffle()));
        page.view(R.id.tgl_repeat).performClick();
        assertEquals(List.of("SET_CONTINUOUS"), commands());
        assertEquals(SettingsPrefs.isContinuous(), PlayerPage.lastCommand.getBooleanExtra("KEY_CONTINUOUS", !SettingsPrefs.isContinuous()));

        final SeekBar volume = (SeekBar) page.view(R.id.seekbar_volume);
        // Setting half the maximum must reach the service and store a volume of 0.5, within 0.01.
        volume.setProgress(volume.getMax() / 2);
        final List<String> sent = commands();
        assertTrue(sent.toString(), sent.contains("SET_VOLUME"));
        assertEquals(0.5f, SettingsPrefs.getVolume(), 0.01f);

        final boolean muted = SettingsPrefs.isVolumeMute();
        page.view(R.id.btn_mute).performClick();
        assertEquals(List.of("SET_VOLUME_MUTE"), commands());
        // The mute button toggles the stored setting, whichever way it started.
        assertNotEquals(muted, SettingsPrefs.isVolumeMute());
    }

    @Test
    public void aHeadsetEventShowsItsIcon() {
        final android.widget.ImageView icon = (android.widget.ImageView) page.view(R.id.headset_event_icon);
        page.player().setStateListener(playback.HeadsetEvent.WiredHeadsetConnected);
        assertTrue(icon.getDrawable() != null);
        // The wired icon is kept as pixels, because the same view shows the Bluetooth icon later.
        final Bitmap wired = pixels(icon.getDrawable());
        // The icon shows as the window draws its fade-in.
        drawWindow();
        assertEquals(View.VISIBLE, page.view(R.id.headset_event_body).getVisibility());
        // A different headset event must change the picture.
        page.player().setStateListener(playback.HeadsetEvent.BluetoothHeadsetConnected);
        assertFalse(wired.sameAs(pixels(icon.getDrawable())));
    }

    @Test
    public void theSideKeysAndTheCoverOpenTheSidePages() {
        track(7, "Song", "Singer", "Record", 180_000);
        state(PlayerState.Playing);
        final androidx.viewpager.widget.ViewPager pager = page.activity.findViewById(R.id.pager);
        page.view(R.id.img_album_cover).performClick();
        idle(0);
        // The cover leads to some page other than item 1, the item the test goes back to each
        // time.
        assertNotEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(1);
        idle(0);
        // Back on the player page, the bar of a playing track moves on again.
        final long position = page.player().musicBar.getPosition();
        // After 1100 ms with the state still Playing, the bar must have moved forward again.
        idle(1100);
        assertTrue(page.player().musicBar.getPosition() > position);
        page.view(R.id.key_prev).performClick();
        idle(0);
        final int prevPage = pager.getCurrentItem();
        // The previous and next keys open different side pages.
        assertNotEquals(1, prevPage);
        pager.setCurrentItem(1);
        idle(0);
        page.view(R.id.key_next).performClick();
        idle(0);
        assertNotEquals(1, pager.getCurrentItem());
        assertNotEquals(prevPage, pager.getCurrentItem());
        // Neither side key may start playback.
        assertFalse(commands().contains("PLAY"));
    }
}

/*
 * Each test builds a ServiceDriver over a fresh Music folder of test audio files and creates
 * widgets through Robolectric's AppWidgetManager shadow. The assertions read the views that the
 * shadow rebuilds from each update. Taps click a view and then let the driver deliver what that
 * set off, and resizes store new options before broadcasting the change to the provider. Widget
 * and receiver state is static, so tearDown resets it for the next test.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Widgets.Widget41;
import com.syterel.compactcassetteplayer.Widgets.Widget52;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.broadcast.ReceiverRegistry;
import app.player.PlayerState;
import app.playback.PlaybackService;
import app.playback.ServiceDriver;
import app.prefs2.AppState;
import app.settings2.SettingsPrefs;
import standin.media.TestAudioFiles;

/**
 * The home-screen widgets: what they show, from the saved track and then from the service's
 * broadcasts, and their buttons, whose broadcasts reach the service.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerWidgetTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Gives the tests the app, its service and its playback state, and runs the looper through
     * idle() and deliver().
     */
    private ServiceDriver driver;
    private AppWidgetManager manager;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // The widget manager and every broadcast below use the driver's app, so they share one
        // context.
        driver = new ServiceDriver(TestAudioFiles.write(temp.newFolder("Music")));
        manager = AppWidgetManager.getInstance(driver.app);
        widgets = shadowOf(manager);
        // The views are made again from each update's layout, as a launcher does.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Cover loads (ArtworkLoadTask) finish within the test that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Theme 0 is the xb set of layouts. Clearing themeLoaded makes the widgets read the theme
        // again from preferences.
        AppState.preferences.edit().putInt("Theme", 0).commit();
        AppState.themeLoaded = false;
    }

    @After
    public void tearDown() {
        // The widgets' state is static and lasts as long as the process.
        synchronized (ReceiverRegistry.lock) {
            // Receivers still registered from this test would otherwise also receive the next
            // test's local broadcasts. They are unregistered under the registry's lock, walked by
            // index.
            for (int i = 0; i < ReceiverRegistry.receivers.size(); i++) {
                LocalBroadcastManager.getInstance(driver.app).unregisterReceiver(ReceiverRegistry.receivers.valueAt(i).receiver);
            }
            ReceiverRegistry.receivers.clear();
        }
        // Cleared so that the next test's widget first shows the saved or first track, not this
        // test's last one.
        BaseWidgetProvider.trackInfo = null;
        BaseWidgetProvider.playState = PlayerState.NotAssigned;
        BaseWidgetProvider.albumCover = null;
        SizedWidgetProvider.widgetModes.clear();
        driver.finish();
    }

    @Test
    public void theWidgetShowsTheTrackAndItsButtonsDriveThePlayback() {
        // The widget is created with the xb layout. The provider picks its own layout from the
        // theme, as the second test checks.
        final int id = widgets.createWidget(Widget41.class, R.layout.xb_widget_41);
        driver.idle();
        // No track has been played yet: the first song is shown.
        assertEquals("Ben Spool", text(id, R.id.wgt_artist));
        assertEquals("Auto Reverse", text(id, R.id.wgt_track));
        // The duration is shown as minutes and seconds in brackets, here a two-second test file.
        assertEquals("[0:02]", text(id, R.id.wgt_duration));
        assertEquals(R.drawable.xb_key_play_selector, background(id, R.id.wgt_play));

        // The widget follows the service's broadcasts without a tap. While playing, the play key
        // shows the stop selector.
        driver.play(1);
        assertEquals("Ada Reel", text(id, R.id.wgt_artist));
        assertEquals("Chrome Dioxide", text(id, R.id.wgt_track));
        assertEquals("[0:01]", text(id, R.id.wgt_duration));
        assertEquals(R.drawable.xb_key_stop_fired_selector, background(id, R.id.wgt_play));

        // The play key toggles: Playing goes to Paused, and a second tap goes back to Playing.
        tap(id, R.id.wgt_play);
        assertEquals(PlayerState.Paused, driver.state());
        assertEquals(R.drawable.xb_key_play_selector, background(id, R.id.wgt_play));
        tap(id, R.id.wgt_play);
        assertEquals(PlayerState.Playing, driver.state());

        // Forward moves both the service's current track and the widget's text on. Rewind then
        // returns to the previous song.
        tap(id, R.id.wgt_fwd);
        assertEquals("Evening Tape", PlaybackService.currentTrack.getName());
        assertEquals("Evening Tape", text(id, R.id.wgt_track));
        tap(id, R.id.wgt_rwd);
        assertEquals("Chrome Dioxide", PlaybackService.currentTrack.getName());

        assertFalse(SettingsPrefs.isShuffle());
        tap(id, R.id.wgt_shuffle);
        assertTrue(SettingsPrefs.isShuffle());
        // The shuffle tap also leaves resumeOnReady set on the service.
        assertTrue(driver.service.get().resumeOnReady);
        assertEquals(R.drawable.xb_tgl_shuffle_on, background(id, R.id.wgt_shuffle));

        // The stored repeat value is read first, so the check holds whichever value the
        // preferences start with.
        final boolean continuous = SettingsPrefs.isContinuous();
        tap(id, R.id.wgt_repeat);
        assertEquals(!continuous, SettingsPrefs.isContinuous());
        assertEquals(continuous ? R.drawable.xb_tgl_repeat_off : R.drawable.xb_tgl_repeat_on, background(id, R.id.wgt_repeat));
    }

    @Test
    public void eachThemeHasItsLayoutAndNarrowWidgetsHideShuffleAndRepeat() {
        // Stored theme index -> the layouts of both widgets.
        final int[][] layouts = {
                { R.layout.xb_widget_41, R.layout.xb_widget_52 },
                { R.layout.xg_widget_41, R.layout.xg_widget_52 },
                { R.layout.xd_widget_41, R.layout.xd_widget_52 },
                { R.layout.xc_widget_41, R.layout.xc_widget_52 },
                { R.layout.xu_widget_41, R.layout.xu_widget_52 } };
        // Each pass stores a theme, clears themeLoaded and creates new widgets with the xb
        // layouts. Their layoutId must still follow the theme.
        for (int theme = 0; theme < layouts.length; theme++) {
            AppState.preferences.edit().putInt("Theme", theme).commit();
            AppState.themeLoaded = false;
            final int small = widgets.createWidget(Widget41.class, R.layout.xb_widget_41);
            final int large = widgets.createWidget(Widget52.class, R.layout.xb_widget_52);
            assertEquals(layouts[theme][0], ((PlayerWidget) widgets.getAppWidgetProviderFor(small)).layoutId);
            assertEquals(layouts[theme][1], ((PlayerWidget) widgets.getAppWidgetProviderFor(large)).layoutId);
            assertEquals("Auto Reverse", text(small, R.id.wgt_track));
            assertEquals("Auto Reverse", text(large, R.id.wgt_track));
        }

        // Widths in 70 dp cells (plus 30): below 4 cells (5 for the larger widget) is narrow.
        final int small = widgets.createWidget(Widget41.class, R.layout.xb_widget_41);
        final int large = widgets.createWidget(Widget52.class, R.layout.xb_widget_52);
        // Cells are (width + 30) / 70. So 249 gives 279 / 70 = 3 cells, which is narrow, and 250
        // gives 4, which is not.
        resize(small, Widget41.class, 249);
        assertEquals(View.GONE, view(small, R.id.wgt_shuffle).getVisibility());
        // The small layout hides the repeat key's background, while the large one hides wgt_repeat
        // itself.
        assertEquals(View.GONE, view(small, R.id.wgt_repeat_bg).getVisibility());
        resize(small, Widget41.class, 250);
        assertEquals(View.VISIBLE, view(small, R.id.wgt_shuffle).getVisibility());
        assertEquals(View.VISIBLE, view(small, R.id.wgt_repeat_bg).getVisibility());
        // For the larger widget, 319 gives 4 cells (narrow) and 320 gives 5.
        resize(large, Widget52.class, 319);
        assertEquals(View.GONE, view(large, R.id.wgt_repeat).getVisibility());
        resize(large, Widget52.class, 320);
        assertEquals(View.VISIBLE, view(large, R.id.wgt_repeat).getVisibility());
        // The mode is kept per widget id: 320 gives 5 cells (Normal) and 390 gives 6 (Wide).
        assertEquals(WidgetSize.Normal, SizedWidgetProvider.widgetModes.get(large));
        resize(large, Widget52.class, 390);
        assertEquals(WidgetSize.Wide, SizedWidgetProvider.widgetModes.get(large));
    }

    // ---------------------------------------------------------------------------------------------

    private View view(int widget, int id) {
        // With views recreated on every update, this is the view built from the latest update.
        return widgets.getViewFor(widget).findViewById(id);
    }

    private String text(int widget, int id) {
        return ((TextView) view(widget, id)).getText().toString();
    }

    private int background(int widget, int id) {
        // Drawables are compared by the resource they were created from, since the objects
        // themselves differ.
        return shadowOf(view(widget, id).getBackground()).getCreatedFromResId();
    }

    /** Taps a button: its pending intent broadcasts to the widget's receiver, which commands the service. */
    private void tap(int widget, int id) {
        // The click fires the button's pending intent. deliver() then runs what it started, so the
        // asserts that follow see the service's new state.
        view(widget, id).performClick();
        driver.deliver();
    }

    /** The launcher stores the new size and tells the widget's receiver. */
    private void resize(int widget, Class<?> provider, int minWidth) {
        final Bundle options = new Bundle();
        // Only the minimum width is given, and it is what the size checks above vary.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        // The options are stored before the broadcast, which names the provider, the widget id and
        // the options.
        manager.updateAppWidgetOptions(widget, options);
        driver.app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setComponent(new ComponentName(driver.app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        driver.idle();
    }
}

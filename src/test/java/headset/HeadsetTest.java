package headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.activity.q_2;
import androidx.fragment.app.FragmentActivity;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.mediaservice.HeadsetReceivers.WiredHeadsetReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.core.SortHelper;
import app.player.PlayerState;
import app.playback.PlaybackService;
import app.playback.ServiceDriver;
import app.settings2.SettingsPrefs;
import artwork.model.ContentRequest;
import playback.HeadsetEvent;
import standin.media.TestAudioFiles;
import theme.ThemeUtils;
import start.Launcher;

/**
 * Wired and Bluetooth headsets (the receivers that ShowcaseActivity registers) and media buttons
 * (through the service's MediaSession), with the route report that reaches the player page.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {
    /**
     * These are the Bluetooth headset profile broadcasts. In the state extra, 2 means connected
     * and 0 means disconnected.
     */
    private static final String BT_CONNECTION = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";
    private static final String BT_AUDIO = "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED";
    private static final String BT_STATE = "android.bluetooth.profile.extra.STATE";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ServiceDriver driver;
    private ActivityController<? extends FragmentActivity> activity;

    @Before
    public void setUp() throws Exception {
        driver = new ServiceDriver(TestAudioFiles.write(temp.newFolder("Music")));
        // The click count and the last reported route are static and outlive a test.
        WiredHeadsetReceiver.clickCount = 0;
        WiredHeadsetReceiver.lastClickTime = 0;
        // -1 and 0 put the route report back to its starting state.
        AudioRouteUtil.lastRoute = -1;
        AudioRouteUtil.lastRouteChangeTime = 0;
    }

    @After
    public void tearDown() {
        // Only launch() sets activity, so a test that never launched skips the teardown.
        if (activity != null) activity.pause().stop().destroy();
        driver.finish();
    }

    @Test
    public void theActivitysReceiversPauseAndResumeAndThePlayerPageShowsTheHeadset() {
        final FragmentActivity page = launch();
        final List<Class<?>> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(driver.app).getRegisteredReceivers()) {
            receivers.add(wrapper.broadcastReceiver.getClass());
        }
        assertTrue(receivers.toString(), receivers.contains(WiredHeadsetReceiver.class));
        assertTrue(receivers.toString(), receivers.contains(HeadsetReceiver.class));
        driver.play(1);
        final ImageView icon = page.findViewById(R.id.headset_event_icon);

        // A wired headset: unplugged it pauses, plugged in again it resumes (AutoPause, AutoPlay).
        markPlugged(page);
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(PlayerState.Paused, driver.state());
        assertEquals(icon(page, R.attr.attrIconHeadsetDisconnected), shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Route reports are limited to one a second, so each change below first clears the time of
        // the last one.
        nextRoute();
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(PlayerState.Playing, driver.state());
        assertEquals(icon(page, R.attr.attrIconHeadsetConnected), shadowOf(icon.getDrawable()).getCreatedFromResId());

        // A noisy route pauses without any route report.
        send(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals(PlayerState.Paused, driver.state());

        // A Bluetooth headset: connected it resumes, disconnected it pauses.
        nextRoute();
        send(new Intent(BT_CONNECTION).putExtra(BT_STATE, 2));
        assertEquals(PlayerState.Playing, driver.state());
        assertEquals(icon(page, R.attr.attrIconBluetoothConnected), shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Its audio (SCO) states are 10 and 12, neither of which is a connection change.
        send(new Intent(BT_AUDIO).putExtra(BT_STATE, 10));
        send(new Intent(BT_AUDIO).putExtra(BT_STATE, 12));
        assertEquals(PlayerState.Playing, driver.state());
        nextRoute();
        send(new Intent(BT_CONNECTION).putExtra(BT_STATE, 0));
        assertEquals(PlayerState.Paused, driver.state());
        assertEquals(icon(page, R.attr.attrIconBluetoothDisconnected), shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Away from the player page the route is shown in a toast.
        ((ShowcaseActivity) page).pager.setCurrentItem(0, false);
        nextRoute();
        send(new Intent(BT_CONNECTION).putExtra(BT_STATE, 2));
        assertNotNull(ShadowToast.getLatestToast());
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_icon));

        // A new locale refreshes the text for untitled items.
        q_2.untitledText = "?";
        send(new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertEquals(driver.app.getString(R.string.untitled_item), q_2.untitledText);
    }

    @Test
    public void mediaButtonsToggleSkipAndStopWithMultiClick() {
        driver.play(1);

        // One press toggles at once; nothing follows when the click window closes.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(PlayerState.Paused, driver.state());
        // The toggle happens when the key goes down. Releasing it changes nothing.
        release(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        closeClickWindow();
        assertEquals(PlayerState.Paused, driver.state());
        // The headset hook key toggles just as play/pause does.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        closeClickWindow();
        assertEquals(PlayerState.Playing, driver.state());

        // Two quick presses skip forward, three skip back; the toggle of the first press is undone.
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        closeClickWindow();
        assertEquals("Evening Tape", PlaybackService.currentTrack.getName());
        assertEquals(PlayerState.Playing, driver.state());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        closeClickWindow();
        assertEquals("Chrome Dioxide", PlaybackService.currentTrack.getName());
        assertEquals(PlayerState.Playing, driver.state());

        // A second press 425 ms or more after the first is no double press: it starts a new
        // sequence and toggles as a first press does.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // The last press is moved 425 ms into the past instead of waiting. The second press then
        // toggles back, leaving the same track playing.
        WiredHeadsetReceiver.lastClickTime -= 425;
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        closeClickWindow();
        assertEquals("Chrome Dioxide", PlaybackService.currentTrack.getName());
        assertEquals(PlayerState.Playing, driver.state());

        // A third press still counts when it comes more than 850 ms after the first, as long as
        // each press falls in the window of the one before.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // The gaps add up to 900 ms, more than 850 ms.
        later(400);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        later(500);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        closeClickWindow();
        assertEquals("Auto Reverse", PlaybackService.currentTrack.getName());
        assertEquals(PlayerState.Playing, driver.state());
        press(KeyEvent.KEYCODE_MEDIA_NEXT);

        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Evening Tape", PlaybackService.currentTrack.getName());
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Chrome Dioxide", PlaybackService.currentTrack.getName());
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals(PlayerState.Paused, driver.state());
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals(PlayerState.Playing, driver.state());
        press(KeyEvent.KEYCODE_MEDIA_STOP);
        // Stop clears the player state, and the service stops itself.
        assertEquals(PlayerState.NotAssigned, driver.state());
        assertTrue(shadowOf(driver.service.get()).isStoppedBySelf());
    }

    @Test
    public void headsetChangesFollowTheSettingsAndTheOtherRoute() {
        driver.play(1);
        final WiredHeadsetReceiver wired = new WiredHeadsetReceiver();
        final HeadsetReceiver bluetooth = new HeadsetReceiver();
        final List<HeadsetEvent> routes = new ArrayList<>();
        final ContentRequest route = new ContentRequest() {
            @Override
            public void setContentType(HeadsetEvent value) {
                routes.add(value);
            }

            @Override
            public void dispose() {
            }
        };
        // The listener goes first in the registered components so it records every route report.
        // The finally block removes it so later tests do not see it.
        SortHelper.registeredComponents.add(0, route);
        try {
            // The state sent when the receiver is registered (unplugged) pauses nothing.
            receive(wired, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
            assertEquals(PlayerState.Playing, driver.state());
            // Plug changes within 500 ms of the registration are dropped.
            wired.lastEventTime = System.currentTimeMillis();
            receive(wired, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
            assertEquals(Collections.emptyList(), routes);
            wired.lastEventTime = 0;
            receive(wired, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
            assertEquals(Collections.singletonList(HeadsetEvent.WiredHeadsetConnected), routes);

            // Without AutoPause a noisy route leaves the music playing; with it the music pauses,
            // and the route is reported at most once a second.
            setting("AutoPause", false);
            receive(wired, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            assertEquals(PlayerState.Playing, driver.state());
            setting("AutoPause", true);
            receive(wired, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            assertEquals(PlayerState.Paused, driver.state());
            // The noisy route comes within a second of the plug report, so it is not reported.
            assertEquals(1, routes.size());
            // Without AutoPlay a connected headset does not resume.
            setting("AutoPlay", false);
            receive(bluetooth, new Intent(BT_CONNECTION).putExtra(BT_STATE, 2));
            assertEquals(PlayerState.Paused, driver.state());
            setting("AutoPlay", true);
            // The limit of one report a second is cleared so this connect is reported.
            AudioRouteUtil.lastRouteChangeTime = 0;
            receive(bluetooth, new Intent(BT_CONNECTION).putExtra(BT_STATE, 2));
            assertEquals(PlayerState.Playing, driver.state());
            assertEquals(HeadsetEvent.BluetoothHeadsetConnected, routes.get(1));
            // The same route is not reported twice in a row.
            AudioRouteUtil.lastRouteChangeTime = 0;
            receive(bluetooth, new Intent(BT_CONNECTION).putExtra(BT_STATE, 2));
            assertEquals(2, routes.size());

            // While Bluetooth audio plays, a noisy or unplugged wired headset pauses nothing; while a
            // wired headset is plugged in, a Bluetooth disconnect pauses nothing.
            final AudioManager audio = (AudioManager) driver.app.getSystemService(Context.AUDIO_SERVICE);
            // With an A2DP output present, Bluetooth audio counts as playing.
            shadowOf(audio).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build(), false);
            receive(wired, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            assertEquals(PlayerState.Playing, driver.state());
            // This replaces the output list with wired headphones only. Bluetooth no longer plays,
            // so the wired headset's noisy event pauses below.
            shadowOf(audio).setOutputDevices(Collections.singletonList(
                    AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build()));
            receive(bluetooth, new Intent(BT_CONNECTION).putExtra(BT_STATE, 0));
            assertEquals(PlayerState.Playing, driver.state());
            receive(wired, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            assertEquals(PlayerState.Paused, driver.state());
        } finally {
            SortHelper.registeredComponents.remove(route);
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** The settings screen stores a switch; SettingsPrefs reads it again. */
    private void setting(String key, boolean value) {
        SettingsPrefs.prefs.edit().putBoolean(key, value).commit();
        // Both flags are cleared so the next read takes the new value from storage.
        SettingsPrefs.autoPauseLoaded = SettingsPrefs.autoPlayLoaded = false;
    }

    private FragmentActivity launch() {
        activity = Launcher.launch();
        driver.deliver();
        return activity.get();
    }

    /** The activity's wired receiver has seen a plugged headset, and its 500 ms after registration are over. */
    private void markPlugged(FragmentActivity page) {
        final WiredHeadsetReceiver wired = ((ShowcaseActivity) page).wiredReceiver;
        wired.wasPlugged = true;
        // An event time of 0 puts the 500 ms after registration well in the past.
        wired.lastEventTime = 0;
    }

    /** A second has passed since the last route report. */
    private void nextRoute() {
        AudioRouteUtil.lastRouteChangeTime = 0;
    }

    private int icon(FragmentActivity page, int attr) {
        return ThemeUtils.getResourceId(attr, page.getTheme());
    }

    private void send(Intent intent) {
        driver.app.sendBroadcast(intent);
        driver.deliver();
    }

    private void receive(BroadcastReceiver receiver, Intent intent) {
        receiver.onReceive(driver.app, intent);
        driver.deliver();
    }

    /** A key goes down: the system hands it to the service's media session. */
    private void press(int keyCode) {
        key(KeyEvent.ACTION_DOWN, keyCode);
    }

    private void release(int keyCode) {
        key(KeyEvent.ACTION_UP, keyCode);
    }

    private void key(int action, int keyCode) {
        final Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
        // The service's MediaSession is given the button as the system would send it: from system
        // UI, with uid 1000, the system uid.
        ReflectionHelpers.callInstanceMethod(driver.service.get().mediaSession, "dispatchMediaButton",
                ClassParameter.from(RemoteUserInfo.class, new RemoteUserInfo("com.android.systemui", 1, 1000)),
                ClassParameter.from(Intent.class, intent));
        driver.deliver();
    }

    /** Time passes before the next press. */
    private void later(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void closeClickWindow() {
        // 900 ms is longer than the 850 ms click window, so any pending multi-click sequence ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        driver.deliver();
    }
}

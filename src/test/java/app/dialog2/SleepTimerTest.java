/*
 * Runs the sleep timer against a PlayerController and a SleepTimer registered with SortHelper in a
 * bare themed activity. What they send the playback service is read back as started-service
 * intents. setUp drains the intents already started, so sent() returns only what each test causes.
 * The dialog tests go through the timing and options dialogs and check saved settings, the timer
 * field and toasts. The fade and wait tests call the timer's tasks and listeners directly, feed
 * service state through PlaybackEventReceiver, and compare the commands sent.
 */
package app.dialog2;

import static app.dialog2.DialogButtonsTest.button;
import static app.dialog2.DialogButtonsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.syterel.compactcassette.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.catalog.ThemeSelector;
import app.core.SortHelper;
import app.player.PlayerState;
import app.player2.BaseMediaController;
import app.player2.PlayerController;
import app.service.BroadcastActions;
import app.service.PlaybackBus;
import app.service.PlaybackEventReceiver;
import app.settings2.SessionPrefs;
import app.settings2.SettingsPrefs;
import sleeptimer.SleepTimer;
import sleeptimer.SleepTimerDialogAction;
import sleeptimer.SleepTimerHelper;

/**
 * The sleep timer as the player menu sets it: the timing and the options dialogs start it, its fade lowers the
 * volume the player service is sent, and at the end playback pauses and the volume comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SleepTimerTest {
    private Application app;
    private FragmentActivity activity;
    private SleepTimer sleepTimer;

    @Before
    public void setUp() {
        activity = DialogButtonsTest.themedActivity();
        app = RuntimeEnvironment.getApplication();
        // SessionPrefs is pointed at AuthorizationSettings and its loaded flag is cleared, so the
        // next read sees the agreement written below.
        SessionPrefs.prefs = app.getSharedPreferences("AuthorizationSettings", Context.MODE_PRIVATE);
        SessionPrefs.userAgreementLoaded = false;
        SessionPrefs.prefs.edit().putBoolean("UserAgreementAccepted", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Fixes the prefix that BroadcastActions.withPrefix puts before action names, which
        // serviceState relies on.
        BroadcastActions.prefix = app.getPackageName() + ".";
        BaseMediaController.pendingIntents.clear();
        SettingsPrefs.resetDefaults();
        // 0.8 is the level each fade starts from and the one sent back when the timer ends.
        SettingsPrefs.setVolume(0.8f);
        SortHelper.register(new PlayerController(app));
        sleepTimer = new SleepTimer();
        SortHelper.register(sleepTimer);
        // Drains every service start made so far, so that sent() sees only those the test causes.
        while (shadowOf(app).getNextStartedService() != null) { }
    }

    /** What the service was sent: "volume 0.500" for SET_VOLUME (the volume setting it came from), else the command. */
    private List<String> sent() {
        final List<String> commands = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Keeps the part of the action after its last dot, so a prefixed action reads as its
            // bare command.
            final String command = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
            // SET_VOLUME carries the square of the setting, so its square root is printed: an
            // extra of 0.64 reads as "volume 0.800". A missing extra gives sqrt(-1), which is NaN.
            commands.add(command.equals("SET_VOLUME")
                    ? String.format(Locale.US, "volume %.3f", Math.sqrt(intent.getFloatExtra("KEY_VOLUME", -1)))
                    : command);
        }
        return commands;
    }

    /** The playback service's news of its state, as the app's PlaybackEventReceiver takes it. */
    private void serviceState(PlayerState state) {
        final Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.SERVICE_STATE"));
        intent.putExtra("KEY_SERVICE_STATE", state);
        // Calls onReceive directly, so the state is handled at once, without broadcast dispatch.
        new PlaybackEventReceiver().onReceive(app, intent);
    }

    private SleepTimerDialog openTimingDialog(FragmentManager fm) {
        final SleepTimerDialog dialog = new SleepTimerDialog();
        dialog.setDisplayStyle(new ThemeSelector().getDialogThemeResId());
        // The confirm action is given the fragment manager, and the options dialog then appears on
        // that manager.
        dialog.confirmListener = new SleepTimerDialogAction(new SleepTimerHelper(), activity, fm);
        dialog.show(fm, SleepTimerDialog.class.getSimpleName());
        idle();
        return dialog;
    }

    @Test
    public void aTimeAndItsOptionsStartTheTimerAndOffStopsIt() {
        final FragmentManager fm = activity.getSupportFragmentManager();
        SleepTimerDialog timing = openTimingDialog(fm);
        final NumberPicker picker = timing.getView().findViewById(R.id.number_picker);
        assertEquals("Off", picker.getDisplayedValues()[picker.getValue()]);
        // Picker position 3 is saved as sleep timing 4, and reopening the dialog shows it as "10
        // min".
        picker.setValue(3);
        button(timing, R.id.positive_button).performClick();
        idle();
        assertEquals(4, SettingsPrefs.getSleepTiming());

        final SleepTimerOptionsDialog options = (SleepTimerOptionsDialog) fm.findFragmentByTag(SleepTimerOptionsDialog.class.getSimpleName());
        assertNotNull(options);
        assertTrue(((ToggleButton) options.getView().findViewById(R.id.tgl_decrease)).isChecked());
        assertFalse(((ToggleButton) options.getView().findViewById(R.id.tgl_wait)).isChecked());
        // Tapping the wait row flips its toggle, so OK saves wait-till-end as true while decrease
        // keeps its default of checked.
        options.getView().findViewById(R.id.lay_wait).performClick();
        button(options, R.id.positive_button).performClick();
        idle();
        assertTrue(SettingsPrefs.isSleepTimerWaitTillEnd());
        assertNotNull(sleepTimer.timer);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Playback stops at "));

        timing = openTimingDialog(fm);
        final NumberPicker again = timing.getView().findViewById(R.id.number_picker);
        assertEquals("10 min", again.getDisplayedValues()[again.getValue()]);
        // Position 0, "Off", stops the timer, opens no options dialog and shows its own toast.
        again.setValue(0);
        button(timing, R.id.positive_button).performClick();
        idle();
        assertNull(fm.findFragmentByTag(SleepTimerOptionsDialog.class.getSimpleName()));
        assertNull(sleepTimer.timer);
        assertEquals("Sleep timer is off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVolumeFadesThenPlaybackPausesAndTheVolumeComesBack() throws Exception {
        SettingsPrefs.setSleepTiming(4);
        final SleepTimer.LinearFadeTask fade = sleepTimer.new LinearFadeTask();
        // Each run lowers the sent volume by the same step: 0.800 - 0.008 = 0.792 on the first
        // run, and 0.800 - 49 x 0.008 = 0.408 on the 49th.
        for (int i = 0; i < 49; i++) fade.run();
        final List<String> linear = sent();
        assertEquals(49, linear.size());
        assertEquals("volume 0.792", linear.get(0));
        assertEquals("volume 0.408", linear.get(48));

        // The last step ends the countdown; the curve fade then runs on the timer for about 3 s.
        fade.run();
        // Polls every 50 ms, for up to 10 s, until the timing reads 1, then waits 200 ms more for
        // the last commands.
        for (int i = 0; i < 200 && SettingsPrefs.getSleepTiming() != 1; i++) Thread.sleep(50);
        Thread.sleep(200);
        final List<String> end = sent();
        assertEquals(end.toString(), 22, end.size());
        assertEquals("volume 0.000", end.get(19));
        // Of the 22 commands, the first 20 are volumes ending at 0.000, followed by PAUSE and the
        // restore to 0.800; the timer is then cleared.
        assertEquals(List.of("PAUSE", "volume 0.800"), end.subList(20, 22));
        assertNull(sleepTimer.timer);
    }

    @Test
    public void waitingForTheTrackEndPausesWhenItEnds() {
        SettingsPrefs.setSleepTimerWaitTillEnd(true);
        serviceState(PlayerState.Playing);
        // Runs the expiry at once. With wait-till-end on and playback Playing, it only registers
        // for the track's end and sends nothing.
        sleepTimer.new SleepExpiryTask().run();
        assertTrue(sleepTimer.registered);
        assertTrue(sent().isEmpty());

        // Iterates over a copy, so a listener can unregister itself while the list is being
        // walked.
        for (PlaybackBus.TrackCompletedListener l : new ArrayList<>(PlaybackBus.trackCompletedListeners.callbacks)) {
            l.onTrackCompleted();
        }
        // The track's end pauses playback, restores the volume, unregisters the timer and leaves
        // timing at 1.
        assertEquals(List.of("PAUSE", "volume 0.800"), sent());
        assertFalse(sleepTimer.registered);
        assertEquals(1, SettingsPrefs.getSleepTiming());
    }

    @Test
    public void playbackStoppedWhileWaitingEndsTheTimerWithoutAPause() {
        SettingsPrefs.setSleepTimerWaitTillEnd(true);
        serviceState(PlayerState.Playing);
        sleepTimer.new SleepExpiryTask().run();

        serviceState(PlayerState.Paused);
        // A pause while waiting sends only the volume restore, with no PAUSE, and unregisters the
        // timer.
        assertEquals(List.of("volume 0.800"), sent());
        assertFalse(sleepTimer.registered);
    }
}

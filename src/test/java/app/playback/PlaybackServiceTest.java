/*
 * Runs the playback service through ServiceDriver and records every reply in the events list.
 * PlaybackBus listeners and a local broadcast receiver for widget refreshes each add a short
 * string. expect() delivers pending intents, compares the whole list in arrival order, then clears
 * it. setUp writes the audio files plus a 12-second silent WAV, builds the driver and registers
 * the listeners. tearDown finishes the driver and removes each listener, because the PlaybackBus
 * lists are static and would keep collecting for later tests. Tests send named commands, advance
 * the main looper with idleFor so tracks play to their end, and check state, current track and
 * player position.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.core.PlaylistManager;
import app.model.MediaItem;
import app.notification.NotificationUpdater;
import app.player2.BaseMediaController;
import app.player2.CommandDispatcher;
import app.player2.PlayerController;
import app.service.BroadcastActions;
import app.service.PlaybackBus;
import app.settings2.PlaybackPrefs;
import app.settings2.SessionPrefs;
import app.settings2.SettingsPrefs;
import standin.media.TestAudioFiles;
import tracks.TrackList;

/**
 * The playback service inside the started app: commands go out through PlayerController (its gates
 * and queue), the started intents are handed to MediaPlayerService as Android would, and the replies
 * come back through PlaybackEventReceiver and PlaybackBus. Robolectric's MediaPlayer plays each
 * track of the MediaStore stand-in for its duration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaybackServiceTest.SeekingMediaPlayer.class)
public class PlaybackServiceTest {
    /**
     * Android's MediaPlayer takes the target of a seek as its position at once (MediaPlayer::seekTo_l), and
     * plays from there when started; Robolectric's keeps the old position until the seek completes.
     */
    @Implements(MediaPlayer.class)
    public static class SeekingMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected int getCurrentPosition() {
            // A pending seek of 0 or more means a seek is in flight; its target is reported at
            // once, so after seekTo(11000) the position reads 11000 before the seek completes.
            return getPendingSeek() >= 0 ? getPendingSeek() : super.getCurrentPosition();
        }

        @Implementation
        @Override
        protected void start() {
            // Completing the pending seek before starting makes playback begin at the seek target
            // rather than at the old position.
            if (getPendingSeek() >= 0) invokeSeekCompleteListener();
            super.start();
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private ServiceDriver driver;
    /** The replies in arrival order, e.g. "state Playing", "info Morning Tape", "position 0". */
    private final List<String> events = new ArrayList<>();
    /**
     * The session listener records only that an id arrived, not its value, since the id is not
     * fixed from run to run.
     */
    private final PlaybackBus.ServiceStateListener stateListener = s -> events.add("state " + s);
    private final PlaybackBus.SessionIdListener sessionListener = id -> events.add("session");
    private final PlaybackBus.TrackInfoListener infoListener = t -> events.add("info " + t.getName());
    private final PlaybackBus.PositionListener positionListener = p -> events.add("position " + p);
    private final PlaybackBus.TrackCompletedListener completedListener = () -> events.add("completed");
    private final PlaybackBus.ForceExitListener exitListener = () -> events.add("exit");
    /**
     * Adds "widget" once for each INVALIDATE_WIDGET broadcast, so the test can count how many
     * settings changes refreshed the widget.
     */
    private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            events.add("widget");
        }
    };

    @Before
    public void setUp() throws Exception {
        final File music = TestAudioFiles.write(temp.newFolder("Music"));
        // At 12 s this track is long enough for the saved position of 11000 ms used below.
        silentWav(new File(music, "Long/Long Track.wav"), 12);
        driver = new ServiceDriver(music);
        app = driver.app;

        // The listeners are added only after the driver exists, and each one is removed in
        // tearDown.
        PlaybackBus.serviceStateListeners.add(stateListener);
        PlaybackBus.sessionIdListeners.add(sessionListener);
        PlaybackBus.trackInfoListeners.add(infoListener);
        PlaybackBus.positionListeners.add(positionListener);
        PlaybackBus.trackCompletedListeners.add(completedListener);
        PlaybackBus.forceExitListeners.add(exitListener);
        LocalBroadcastManager.getInstance(app).registerReceiver(widgetReceiver,
                new IntentFilter(BroadcastActions.withPrefix("broadcasting.INVALIDATE_WIDGET")));
    }

    @After
    public void tearDown() {
        driver.finish();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(widgetReceiver);
        PlaybackBus.serviceStateListeners.remove(stateListener);
        PlaybackBus.sessionIdListeners.remove(sessionListener);
        PlaybackBus.trackInfoListeners.remove(infoListener);
        PlaybackBus.positionListeners.remove(positionListener);
        PlaybackBus.trackCompletedListeners.remove(completedListener);
        PlaybackBus.forceExitListeners.remove(exitListener);
    }

    @Test
    public void commandsGiveTheirBroadcastsAndTracksPlayThroughOneAfterAnother() {
        // KEEP_ALIVE alone is enough to start the service in the foreground.
        command("KEEP_ALIVE");
        assertNotNull(shadowOf(driver.service.get()).getLastForegroundNotification());
        // What App.onLibraryLoaded sends once the playlist is there.
        CommandDispatcher.dispatch("PLAYLIST_LOADED");
        deliver();
        // An empty expect() asserts that PLAYLIST_LOADED produced no replies at all.
        expect();

        command("GET_STATE");
        expect("state NotAssigned");

        controller().selectTrack(PlaylistManager.playlist.get(0));
        deliver();
        // Selecting a track loads it without starting it: the session id, track info and position
        // 0 arrive first, then state Paused, and the track's order id 0 is stored.
        expect("session", "info Auto Reverse", "position 0", "state Paused");
        assertEquals(0, PlaybackPrefs.trackOrderId);

        command("PLAY");
        expect("state Playing");
        assertTrue(PlaybackService.mediaPlayer.isPlaying());

        // "Auto Reverse" lasts 2 s; the next track follows 1 s after its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The following track starts by itself and plays, and its load repeats the
        // info-and-position pair.
        expect("completed", "info Chrome Dioxide", "position 0", "state Playing");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        command("GET_POSITION");
        // After 400 ms more of looper time the reported position is 400.
        expect("position 400");

        command("PAUSE");
        expect("state Paused");
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        command("TOGGLE_PLAYBACK");
        expect("state Playing");

        command("NEXT");
        expect("info Evening Tape", "position 0", "state Playing");
        command("PREV");
        expect("info Chrome Dioxide", "position 0", "state Playing");

        // A becoming-noisy pause is undone when a headset is plugged back in.
        command("PAUSE_BECOMING_NOISY");
        expect("state Paused");
        command("HEADSET_PLUGGED");
        expect("state Playing");

        command("RESEND_NOTIFICATION");
        // Resending the notification posts nothing on the bus.
        expect();
        final Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationUpdater.NOTIFICATION_ID);
        assertEquals("Ada Reel", notification.extras.getString(Notification.EXTRA_TITLE));

        // The playlist changed: playback starts over from its first track.
        command("PLAYLIST_UPDATED");
        expect("state Paused", "info Auto Reverse", "position 0", "state Playing");

        controller().setShuffle(false);
        controller().setContinuous(true);
        deliver();
        // Each of the two settings changes sends one widget refresh.
        expect("widget", "widget");

        command("GET_SESSION_ID");
        expect("session");

        command("EXIT");
        // EXIT reports Stopped before the exit event, and the service stops itself.
        expect("state Stopped", "exit");
        assertTrue(shadowOf(driver.service.get()).isStoppedBySelf());
    }

    @Test
    public void commandsWaitForTheAgreementTheServiceAndThePlaylist() {
        SessionPrefs.userAgreementLoaded = false;
        // The loaded flag is cleared so the stored "not accepted" value is read; without
        // acceptance, PLAY does not start the service.
        SessionPrefs.prefs.edit().putBoolean("UserAgreementAccepted", false).commit();
        command("PLAY");
        assertNull(driver.service);

        SessionPrefs.userAgreementLoaded = false;
        SessionPrefs.prefs.edit().putBoolean("UserAgreementAccepted", true).commit();
        // While the service is not running, GET_STATE is dropped and PLAYLIST_LOADED is held back.
        command("GET_STATE");
        CommandDispatcher.dispatch("PLAYLIST_LOADED");
        deliver();
        assertNull(driver.service);
        // The single pending intent is the held-back PLAYLIST_LOADED; clearing it keeps it from
        // reaching the service started next.
        assertEquals(1, BaseMediaController.pendingIntents.size());
        BaseMediaController.pendingIntents.clear();

        // A service started before the playlist exists keeps the commands until PLAYLIST_LOADED.
        final TrackList playlist = PlaylistManager.playlist;
        // The playlist is nulled only while KEEP_ALIVE starts the service, then restored, so the
        // running service saw no playlist.
        PlaylistManager.playlist = null;
        command("KEEP_ALIVE");
        PlaylistManager.playlist = playlist;
        command("GET_STATE");
        controller().selectTrack(playlist.get(1));
        deliver();
        expect();

        CommandDispatcher.dispatch("PLAYLIST_LOADED");
        deliver();
        // After PLAYLIST_LOADED the queued GET_STATE and track selection are replayed in order, so
        // NotAssigned comes before the load of track 1.
        expect("state NotAssigned", "session", "info Chrome Dioxide", "position 0", "state Paused");
    }

    @Test
    public void aTrackThatFailsShowsItsToastAndTheNextOneIsLoaded() throws Exception {
        final MediaItem broken = PlaylistManager.playlist.get(0);
        final String path = path(broken);
        // The same IOException is registered for the content URI, the file path and the file URI,
        // so the track fails whichever form the player is given.
        for (DataSource source : Arrays.asList(DataSource.toDataSource(app, broken.getUri()),
                DataSource.toDataSource(path), DataSource.toDataSource(app, android.net.Uri.fromFile(new File(path))))) {
            ShadowMediaPlayer.addException(source, new IOException("unreadable"));
        }
        start();

        controller().selectTrack(broken);
        deliver();
        // The toast names the artist and title, the item is flagged, and the next track is loaded
        // but left paused.
        assertEquals("Unable to play Ben Spool - Auto Reverse", ShadowToast.getTextOfLatestToast());
        assertTrue(broken.flagged);
        expect("session", "info Chrome Dioxide", "position 0", "state Paused");
    }

    @Test
    public void audioFocusPausesDucksAndResumesAndVolumeAndMuteReachThePlayer() {
        start();
        controller().selectTrack(PlaylistManager.playlist.get(2));
        command("PLAY");
        // Replies from starting and playing are dropped so that only the focus and volume effects
        // are checked.
        events.clear();
        final AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        final ShadowMediaPlayer player = shadowOf(PlaybackService.mediaPlayer);

        controller().setVolume(0.5f);
        deliver();
        assertEquals(0.5f, player.getLeftVolume(), 0f);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking lowers the left volume from 0.5 to 0.1 while playback continues.
        assertEquals(0.1f, player.getLeftVolume(), 0f);
        assertTrue(PlaybackService.mediaPlayer.isPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        // The player waits with the state left at Playing until the focus comes back.
        command("GET_STATE");
        // GET_STATE answers with three replies: state, current track and position.
        expect("state Playing", "info Evening Tape", "position 0");

        // AudioFocusActivity asks again when it comes to the front: a silent pause and a new play.
        command("REQUEST_AUDIO_FOCUS");
        expect("state Playing");
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        // The new play restores the volume set before ducking, 0.5.
        assertEquals(0.5f, player.getLeftVolume(), 0f);

        controller().setVolumeMute(true);
        deliver();
        assertEquals(0f, player.getLeftVolume(), 0f);
        controller().setVolumeMute(false);
        deliver();
        // Unmuting brings back the previous volume of 0.5, not full volume.
        assertEquals(0.5f, player.getLeftVolume(), 0f);
    }

    @Test
    public void nextFollowsTheShuffleOrderAndContinuousPlayWrapsAround() {
        start();
        final TrackList playlist = PlaylistManager.playlist;
        // Starting from the last track makes the first NEXT wrap around to the start of the
        // playlist.
        controller().selectTrack(playlist.get(playlist.size() - 1));
        command("PLAY");
        events.clear();

        command("NEXT");
        expect("info Auto Reverse", "position 0", "state Playing");

        SettingsPrefs.setShuffle(true);
        // The order is read after shuffle is switched on; the next two NEXT commands play the
        // tracks at positions 1 and 2 of that order.
        final List<Integer> order = PlaylistManager.adapter.disposables.order;
        command("NEXT");
        expect("info " + playlist.get(order.get(1)).getName(), "position 0", "state Playing");
        command("NEXT");
        expect("info " + playlist.get(order.get(2)).getName(), "position 0", "state Playing");
    }

    @Test
    public void aPlayTwiceTrackRepeatsOnceAndTheLastTrackStopsWithoutContinuousPlay() {
        SettingsPrefs.setContinuous(false);
        final MediaItem last = PlaylistManager.playlist.get(PlaylistManager.playlist.size() - 1);
        // playTwice is set before the service starts and before the track is selected.
        last.playTwice = true;
        start();
        controller().selectTrack(last);
        command("PLAY");
        events.clear();

        // "Morning Tape" (2 s) plays twice, then the playlist has nothing more to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The first end only restarts the same track: a completion and position 0, with no new
        // info or state, and playback continues.
        expect("completed", "position 0");
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The second end has no next track without continuous play, so the state goes to Paused
        // and the current track stays the last one.
        expect("completed", "state Paused");
        assertEquals(last, PlaybackService.currentTrack);

        // PLAY starts the finished track over.
        command("PLAY");
        // PLAY on the finished track reports Playing, then position 0.
        expect("state Playing", "position 0");
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
    }

    @Test
    public void theLastTrackAndPositionComeBackAtStart() {
        final MediaItem saved = PlaylistManager.playlist.get(3);
        assertEquals("Long Track", saved.getName());
        PlaybackPrefs.setTrackOrderId(saved.trackNumber);
        PlaybackPrefs.setTrackMusicId(saved.id);
        // 11000 ms is within the 12-second file, so the seek has a valid target.
        PlaybackPrefs.setTrackPosition(11000);

        // SERVICE_STATE NotAssigned makes PlaybackEventReceiver choose the saved track and seek.
        start();
        command("GET_STATE");
        // The saved track loads paused, then the seek reports its position; the shadow returns
        // 11000 even before the seek completes.
        expect("state NotAssigned", "session", "info Long Track", "position 0", "state Paused", "position 11000");
        assertEquals(11000, PlaybackService.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void rewindPausesTheTrackAndPlaysItsSound() {
        // Every data source, the rewind sound included, reports a 3000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        start();
        controller().selectTrack(PlaylistManager.playlist.get(0));
        command("PLAY");
        events.clear();

        command("REWIND");
        // REWIND pauses the track first and then reports Rewinding while a separate player plays
        // the rewind sound.
        expect("state Paused", "state Rewinding");
        assertFalse(PlaybackService.mediaPlayer.isPlaying());
        assertTrue(MediaPlayerService.rewindPlayer.isPlaying());

        command("PLAY");
        expect("state Playing");
        // PLAY stops the rewind sound before the track resumes.
        assertFalse(MediaPlayerService.rewindPlayer.isPlaying());
        assertTrue(PlaybackService.mediaPlayer.isPlaying());
    }

    @Test
    public void equalizerAndBassBoostFollowThePlayersSession() {
        SettingsPrefs.prefs.edit().putBoolean("UseEQ", true).putInt("EQBand0", -300).commit();
        // The loaded flag is cleared so the equalizer settings just committed are the ones read
        // when the effects are set up.
        SettingsPrefs.useEqLoaded = false;
        SettingsPrefs.setUseBassBoost(true);
        start();
        controller().selectTrack(PlaylistManager.playlist.get(0));
        deliver();

        final App application = App.instance;
        // The application's settings object holds the effect with band levels, and cacheManager
        // holds a second effect; both are ready and enabled after the track loads.
        assertTrue(application.settings.ready);
        assertTrue(application.settings.effect.getEnabled());
        assertEquals(-300, application.settings.effect.getBandLevel((short) 0));
        assertTrue(application.cacheManager.ready);
        assertTrue(application.cacheManager.effect.getEnabled());

        command("STOP");
        // The replies from the selection are still in the list because deliver() does not clear
        // it; STOP adds Stopped and releases both effects.
        expect("session", "info Auto Reverse", "position 0", "state Paused", "state Stopped");
        assertNull(application.settings.effect);
        assertNull(application.cacheManager.effect);
    }

    // ---------------------------------------------------------------------------------------------

    private PlayerController controller() {
        return driver.controller();
    }

    private void start() {
        driver.start();
    }

    private void command(String name) {
        driver.command(name);
    }

    private void deliver() {
        driver.deliver();
    }

    private void expect(String... expected) {
        // Delivers first, so the replies of intents still queued are included before comparing.
        deliver();
        assertEquals(Arrays.asList(expected), new ArrayList<>(events));
        events.clear();
    }

    private String path(MediaItem item) {
        // Reads the "_data" column for the item's content URI to get its file path; only the first
        // row is used.
        try (Cursor c = app.getContentResolver().query(item.getUri(), new String[] { "_data" }, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** An untagged 8 kHz 8-bit mono WAV of the given length. */
    private static void silentWav(File file, int seconds) throws IOException {
        file.getParentFile().mkdirs();
        // At 8 kHz with one byte per sample on one channel, each second is 8000 bytes, so 12 s
        // gives 96000 data bytes.
        final int size = 8000 * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // WAV fields are little-endian while DataOutputStream writes big-endian, hence every
            // reverseBytes call.
            out.writeBytes("RIFF");
            // The RIFF size is 36 plus the data: 4 for "WAVE", 8 for the fmt header, 16 for the
            // fmt body and 8 for the data header.
            out.writeInt(Integer.reverseBytes(36 + size));
            out.writeBytes("WAVEfmt ");
            // A 16-byte fmt body, format 1 (PCM) and one channel.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            // Sample rate and byte rate are both 8000, because each sample is one byte on one
            // channel.
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(8000));
            // Block align of 1 byte and 8 bits per sample.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(size));
            final byte[] silence = new byte[size];
            // 8-bit WAV samples are unsigned, so 0x80, the midpoint, is silence.
            Arrays.fill(silence, (byte) 0x80);
            out.write(silence);
        }
    }
}

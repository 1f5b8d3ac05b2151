/*
 * Drives the playback service through ServiceDriver over audio files written to a temporary music
 * folder, and checks the media notification and the service's MediaSession. setUp writes the files
 * and replaces one embedded cover with a solid red PNG, so the large icon can be checked by
 * colour; it then builds the driver, and tearDown finishes it. Each test starts playback with
 * driver.play(index) and reads the notification posted under NotificationUpdater.NOTIFICATION_ID.
 * It sends notification actions or session callbacks back through fire or dispatch. Both of these
 * call driver.deliver(), so the intents they cause reach the service before anything is asserted.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.media.session.PlaybackState;
import android.os.Bundle;

import com.syterel.compactcassette.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.player.PlayerState;
import app.playback.PlaybackService;
import app.playback.ServiceDriver;
import app.settings2.SettingsPrefs;
import standin.media.TestAudioFiles;

/**
 * The media notification of the playback service (MediaNotificationBuilder, registered as the
 * NotificationProvider, shown by NotificationUpdater) and the service's MediaSession.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaNotificationTest {
    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards, so covers written by
     * one test do not carry over.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ServiceDriver driver;

    @Before
    public void setUp() throws Exception {
        final File music = TestAudioFiles.write(temp.newFolder("Music"));
        // The cover is rewritten before the driver is built, so the red art is already in the file
        // when the service reads the track.
        redCover(new File(music, "Ben Spool/Long Play/01.wav"));
        driver = new ServiceDriver(music);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included.
        driver.finish();
    }

    @Test
    public void whilePlayingTheNotificationIsPostedAndItsActionsDriveThePlayback() throws Exception {
        driver.play(1);
        // A foreground notification on the shadow shows that the service called startForeground
        // while playing.
        assertNotNull(shadowOf(driver.service.get()).getLastForegroundNotification());
        Notification notification = posted();
        assertNotNull(notificationManager().getNotificationChannel(notification.getChannelId()));
        // An ongoing notification cannot be swiped away by the user while playback runs.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Ada Reel", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chrome Dioxide - Second Side", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("[0:01]", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // The tests index the actions by position: 0 previous, 1 play/pause, 2 next, 3 exit.
        assertEquals(4, notification.actions.length);
        assertEquals("Previous", notification.actions[0].title);
        assertEquals("Next", notification.actions[2].title);
        assertEquals("Exit", notification.actions[3].title);
        // Slot 1 is a toggle: it shows the pause icon while playing and the play icon once paused.
        assertEquals(android.R.drawable.ic_media_pause, notification.actions[1].getIcon().getResId());

        fire(notification.actions[1].actionIntent);
        assertEquals(PlayerState.Paused, driver.state());
        // Pausing reposts the notification, so posted() is read again before its icon is checked.
        notification = posted();
        assertEquals(android.R.drawable.ic_media_play, notification.actions[1].getIcon().getResId());
        fire(notification.actions[1].actionIntent);
        assertEquals(PlayerState.Playing, driver.state());

        // Next moves from "Chrome Dioxide" to "Evening Tape" and updates the notification text;
        // previous goes back, and playback stays Playing throughout.
        fire(posted().actions[2].actionIntent);
        assertEquals("Evening Tape", PlaybackService.currentTrack.getName());
        assertEquals("Evening Tape - First Side", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        fire(posted().actions[0].actionIntent);
        assertEquals("Chrome Dioxide", PlaybackService.currentTrack.getName());
        assertEquals(PlayerState.Playing, driver.state());

        // Exit leaves the player unassigned, makes the service stop itself and cancels the
        // notification, so posted() returns null.
        fire(posted().actions[3].actionIntent);
        assertEquals(PlayerState.NotAssigned, driver.state());
        assertTrue(shadowOf(driver.service.get()).isStoppedBySelf());
        assertNull(posted());
    }

    @Test
    public void theImageFollowsThePreferenceAndResendNotificationRepostsIt() {
        // The default image type is the album cover: Auto Reverse's album carries a red one.
        driver.play(0);
        Bitmap icon = largeIcon();
        // The centre pixel stays red whatever size the 64×64 cover is scaled to.
        assertEquals(Color.RED, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

        // Stylized images: one of four bundled covers, picked by the track id.
        SettingsPrefs.prefs.edit().putInt("NotificationImageType", 1).commit();
        // The loaded flag is cleared after the commit so that the new image type is taken from the
        // preferences when the notification is rebuilt.
        SettingsPrefs.notificationImageTypeLoaded = false;
        // RESEND_NOTIFICATION rebuilds and reposts the notification without touching playback.
        driver.command("RESEND_NOTIFICATION");
        final int[] covers = { R.drawable.ic_notification_cover_01, R.drawable.ic_notification_cover_02,
                R.drawable.ic_notification_cover_03, R.drawable.ic_notification_cover_04 };
        // The bundled cover is chosen by track id modulo 4; for example, id 6 gives 6 % 4 = 2 and
        // so ic_notification_cover_03.
        final Bitmap cover = ((BitmapDrawable) driver.app.getDrawable(covers[(int) (driver.track(0).id % 4)])).getBitmap();
        icon = largeIcon();
        // The colour changing away from red shows that the album art was replaced, not merely left
        // in place.
        assertFalse(Color.RED == icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        assertEquals(cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }

    @Test
    public void theMediaSessionTakesTheTransportControls() {
        driver.play(2);
        final MediaSession session = driver.service.get().mediaSession;
        assertTrue(session.isActive());
        // The notification carries the session token, which ties it to this session.
        assertEquals(session.getSessionToken(), posted().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        // MediaSession has no public getter for its playback state, so the private field is read
        // by reflection, and read again after each change.
        PlaybackState state = ReflectionHelpers.getField(session, "mPlaybackState");
        assertEquals(PlaybackState.STATE_PLAYING, state.getState());
        // The first custom action's string is kept so it can be sent later to a new service's
        // session.
        final String close = state.getCustomActions().get(0).getAction();

        dispatch(session, "dispatchPause");
        assertEquals(PlayerState.Paused, driver.state());
        state = ReflectionHelpers.getField(session, "mPlaybackState");
        assertEquals(PlaybackState.STATE_PAUSED, state.getState());
        dispatch(session, "dispatchPlay");
        assertEquals(PlayerState.Playing, driver.state());
        dispatch(session, "dispatchNext");
        assertEquals("Morning Tape", PlaybackService.currentTrack.getName());
        dispatch(session, "dispatchPrevious");
        assertEquals("Evening Tape", PlaybackService.currentTrack.getName());
        // Seeking to 2500 ms puts the player's position at exactly 2500.
        dispatch(session, "dispatchSeekTo", ClassParameter.from(long.class, 2500L));
        assertEquals(2500, PlaybackService.mediaPlayer.getCurrentPosition());
        dispatch(session, "dispatchStop");
        assertEquals(PlayerState.NotAssigned, driver.state());
        assertTrue(shadowOf(driver.service.get()).isStoppedBySelf());

        // The reference to the stopped service is dropped before playing again; the custom action
        // then goes to the new service's session and stops it just as stopping the first one did.
        driver.service = null;
        driver.play(2);
        final MediaSession next = driver.service.get().mediaSession;
        dispatch(next, "dispatchCustomAction", ClassParameter.from(String.class, close),
                ClassParameter.from(Bundle.class, new Bundle()));
        assertEquals(PlayerState.NotAssigned, driver.state());
        assertTrue(shadowOf(driver.service.get()).isStoppedBySelf());
    }

    // ---------------------------------------------------------------------------------------------

    private NotificationManager notificationManager() {
        return (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification posted() {
        // The shadow keeps posted notifications by id and returns null for one that has been
        // cancelled.
        return shadowOf(notificationManager()).getNotification(NotificationUpdater.NOTIFICATION_ID);
    }

    private Bitmap largeIcon() {
        // Loads the large icon as a drawable so its pixels can be sampled.
        return ((BitmapDrawable) posted().getLargeIcon().loadDrawable(driver.app)).getBitmap();
    }

    /** Taps a notification action: Android starts the service with its intent. */
    private void fire(PendingIntent action) throws PendingIntent.CanceledException {
        action.send();
        // send() only queues the start of the service; deliver() passes that intent on to the
        // service.
        driver.deliver();
    }

    /** Calls the session's callback as the system does for a controller (e.g. the lock screen). */
    private void dispatch(MediaSession session, String method, ClassParameter<?>... args) {
        // The session's dispatch methods take the calling controller as their first parameter, so
        // the array is one longer than args.
        final ClassParameter<?>[] all = new ClassParameter<?>[args.length + 1];
        // The caller is given as a package name, a pid and a uid.
        all[0] = ClassParameter.from(RemoteUserInfo.class, new RemoteUserInfo("com.android.systemui", 1, 1000));
        // The caller's own arguments follow the controller entry in their given order.
        System.arraycopy(args, 0, all, 1, args.length);
        ReflectionHelpers.callInstanceMethod(session, method, all);
        driver.deliver();
    }

    /** Replaces the file's embedded cover with a red PNG. */
    private static void redCover(File file) throws Exception {
        // A 64×64 bitmap filled with one colour, so any pixel of the scaled icon reads as that
        // colour.
        final Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect on the bytes.
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final AudioFile audio = AudioFileIO.read(file);
        final Tag tag = audio.getTag();
        // Existing artwork fields are removed first, so the red PNG is the only picture in the
        // tag.
        tag.deleteArtworkField();
        final Artwork cover = ArtworkFactory.getNew();
        cover.setBinaryData(png.toByteArray());
        cover.setMimeType("image/png");
        cover.setPictureType(3);
        tag.setField(cover);
        // Writes the changed tag back into the file.
        audio.commit();
    }
}

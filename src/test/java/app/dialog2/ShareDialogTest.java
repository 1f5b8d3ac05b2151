/*
 * Drives the share dialog from the player menu of the launched app, with media read from test
 * audio files in a temporary folder. setUp makes that music the playlist, broadcasts its second
 * track as playing and opens the dialog from the MenuFragment, so the pages take their text from
 * that state. Tests change the page or the text, idle for set times so delayed updates run, then
 * read the adapter's items, saved page and started chooser. NATIVE graphics mode lets pictures be
 * drawn and compared pixel by pixel.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Audio;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.ads.ah;
import com.syterel.compactcassette.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import adapters.ImpressionsAdapter;
import app.core.PlaylistManager;
import app.impression.BitmapImpression;
import app.model2.ItemKind;
import app.model2.UpdateMode;
import app.player3.MenuFragment;
import app.service.BroadcastActions;
import app.settings2.PlaybackPrefs;
import app.settings2.SettingsPrefs;
import app.theme3.ThemeDialogFragment;
import impressions.ImpressionItem;
import standin.media.MediaStoreStandIn;
import standin.media.TestAudioFiles;
import tracks.TrackList;
import start.Launcher;

/**
 * The player menu's share in the started app: a pager of the track, album and playlist pictures, a text that follows
 * the page until the user writes one, and OK, which sends the chosen picture with the text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FragmentActivity activity;
    private ShareDialog dialog;
    private ViewPager pager;
    private EditText text;

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs whatever falls due, so
        // delayed work such as text updates can run.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Before
    public void setUp() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Written straight to the AuthorizationSettings file before launch, so the app starts past
        // its user agreement.
        app.getSharedPreferences("AuthorizationSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("UserAgreementAccepted", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The audio files are written into a new Music folder that TemporaryFolder deletes after
        // each test.
        MediaStoreStandIn.install(TestAudioFiles.write(temp.newFolder("Music")));
        activity = Launcher.launch().get();
        idle(500);

        // The player shows the second track of the playlist, as the service reports it.
        final TrackList tracks = new TrackList();
        // Only rows where is_music is not 0 are read, in the default sort order. The track sent
        // below is tracks.get(1), so at least two such files are needed.
        try (Cursor c = app.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music != 0", null,
                Audio.Media.DEFAULT_SORT_ORDER)) {
            tracks.addFromCursor(c, 0);
        }
        PlaylistManager.replacePlaylist(tracks, false);
        // Sent through LocalBroadcastManager with the track under KEY_TRACK_INFO; the idle after
        // it lets receivers act on it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BroadcastActions.withPrefix("broadcasting.TRACK_INFO"))
                .putExtra("KEY_TRACK_INFO", tracks.get(1)));
        idle(500);

        MenuFragment player = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // There is no break, so if several MenuFragments are attached, the last one is used.
            if (fragment instanceof MenuFragment) player = (MenuFragment) fragment;
        }
        assertNotNull(player);
        player.showShareDialog();
        idle(100);
        // The dialog is found by its tag, "share"; if it were absent, getView() below would fail
        // on null.
        dialog = (ShareDialog) activity.getSupportFragmentManager().findFragmentByTag("share");
        pager = dialog.getView().findViewById(R.id.pager);
        text = dialog.getView().findViewById(R.id.ed_value);
    }

    private ImpressionItem page(int position) {
        // Reads the adapter's items list directly, so page state is checked without drawing the
        // pager.
        return ((ImpressionsAdapter) pager.getAdapter()).items.get(position);
    }

    /** The picture of the kind as the share sends it: 1200 x 630, with the text as its caption. */
    private Bitmap picture(ItemKind kind, String caption) {
        // Builds the expected image the same way for every kind: a 1200 x 630 BitmapImpression
        // whose caption is set in Manual mode, drawn onto a new ARGB_8888 bitmap of that size.
        final BitmapImpression impression = new ah().render(activity, kind, 1200, 630);
        impression.setCaption(UpdateMode.Manual, caption);
        final Bitmap bitmap = Bitmap.createBitmap(1200, 630, Bitmap.Config.ARGB_8888);
        impression.draw(new Canvas(bitmap), (byte) 7);
        return bitmap;
    }

    @Test
    public void okSendsTheChosenPictureWithTheText() throws Exception {
        // There are three pages. Turning to index 2 must be saved through PlaybackPrefs and must
        // put that page's suggestion, "My playlist", in the field.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        idle(100);
        assertEquals(2, PlaybackPrefs.getImpressionCurrentPage());
        assertEquals("My playlist", text.getText().toString());

        text.setText("Tapes for the road");
        // The 600 ms wait lets the delayed text update run. The written text then marks page 2
        // Manual and also appears on page 0.
        idle(600);
        assertEquals(UpdateMode.Manual, page(2).mode);
        assertEquals("Tapes for the road", page(0).text);

        dialog.getView().findViewById(R.id.positive_button).performClick();
        idle(100);
        assertFalse(dialog.isAdded());

        // OK must start a chooser that wraps an ACTION_SEND of a PNG, with the text as EXTRA_TEXT
        // and a stream URI that the receiver is granted read access to.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("Tapes for the road", send.getStringExtra(Intent.EXTRA_TEXT));
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        final Bitmap shared;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            shared = BitmapFactory.decodeStream(in);
        }
        assertEquals(1200, shared.getWidth());
        assertEquals(630, shared.getHeight());
        // The shared image must equal the TypeC picture and differ from the TypeA one with the
        // same caption, which ties page 2 to TypeC.
        assertTrue(shared.sameAs(picture(ItemKind.TypeC, "Tapes for the road")));
        assertFalse(shared.sameAs(picture(ItemKind.TypeA, "Tapes for the road")));
    }

    @Test
    public void theTextFollowsThePageUntilTheUserWritesOne() {
        pager.setCurrentItem(0);
        idle(100);
        final String track = text.getText().toString();
        assertEquals("Now playing", track);

        // Writing back the suggestion is no text of the user's.
        text.setText("Mine");
        idle(600);
        // Setting the field back to the page's own suggestion returns page 0 to Automatic, so the
        // next page still gets its own suggestion.
        text.setText(track);
        idle(600);
        assertEquals(UpdateMode.Automatic, page(0).mode);
        pager.setCurrentItem(2);
        idle(100);
        assertEquals("My playlist", text.getText().toString());

        // Clearing the text is a text of the user's, until a page suggests its own again.
        dialog.getView().findViewById(R.id.btn_del).performClick();
        idle(600);
        // After clearing on page 2, the empty Manual text is found on page 1. Turning to page 1
        // then brings back "Now playing" and Automatic.
        assertEquals(UpdateMode.Manual, page(1).mode);
        assertEquals("", page(1).text);
        pager.setCurrentItem(1);
        idle(600);
        assertEquals("Now playing", text.getText().toString());
        assertEquals(UpdateMode.Automatic, page(1).mode);
    }

    @Test
    public void theThemeButtonDrawsThePicturesInTheChosenTheme() {
        // A copy of page 0's picture is kept to compare against once the theme changes.
        final Bitmap before = Bitmap.createBitmap(page(0).bitmap);
        dialog.getView().findViewById(R.id.btn_theme).performClick();
        idle(100);
        final ThemeDialogFragment themes = (ThemeDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ThemeDialogFragment.class.getSimpleName());
        final GridView grid = themes.getView().findViewById(R.id.grid_themes);
        grid.performItemClick(null, 2, grid.getAdapter().getItemId(2));
        idle(500);

        assertFalse(themes.isAdded());
        // The expected style depends on the background quality setting: DarkOrangeTheme when it is
        // high, and the solid color variant otherwise.
        final int style = SettingsPrefs.isHighBackgroundQuality() ? R.style.DarkOrangeTheme : R.style.DarkOrangeSolidColorTheme;
        assertEquals(style, SettingsPrefs.impressionTheme);
        assertFalse(page(0).bitmap.sameAs(before));
        // Choosing a theme closes only the theme dialog; the share dialog stays open with its
        // picture redrawn.
        assertTrue(dialog.isAdded());
    }
}

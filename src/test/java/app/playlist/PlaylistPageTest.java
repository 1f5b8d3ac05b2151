/*
 * Drives the launched app's playlist page end to end under Robolectric. Each test starts with the
 * four tagged test files queued by setUp, launches the app, and puts a recording PlayerCommands in
 * SortHelper's registered components so playback commands are captured in memory. It then fires
 * row taps, menu actions and dialog buttons and checks the queue, the page's adapter rows and what
 * the database holds. settle() follows each step that loads in the background or shows a dialog,
 * and saves are checked only after five seconds of main-looper time, so the assertions see
 * finished work.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.playlist.PlaylistJobTest.settle;
import static app.playlist.PlaylistJobTest.songs;
import static app.playlist.PlaylistJobTest.write;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.syterel.compactcassette.R;
import com.syterel.layouts.Activities.Library.ActivityAllContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.core.PlaylistManager;
import app.core.SortHelper;
import app.dialog2.BaseDialog;
import app.dialog2.EditBoxDialogFragment;
import app.dialog2.ListDialog;
import app.dialog2.PlaylistSelectionDialog;
import app.launcher.PlayerActivityLauncher;
import app.model.MediaItem;
import app.player.PlayerState;
import app.player2.PlayerCommands;
import app.playlist.db.PlaylistDatabase;
import app.quickaction.ScrollablePopup;
import app.settings2.SettingsPrefs;
import app.theme.ThemeColors;
import app.ui.IntentHandlingActivity;
import media.audio.MediaStoreRepository;
import menus.PopupMenuBuilder;
import playback.ContentScope;
import popup.BasePopup;
import standin.media.MediaStoreStandIn;
import standin.media.TestAudioFiles;
import start.Launcher;
import app.player3.PlayerPage;

/**
 * The playlist page of the started app: it lists the queue and marks the playing row, a tap plays or pauses a row,
 * and each entry of the row menu, the header menu and the "+" menu does what it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPageTest {

    /**
     * Each test gets a fresh folder for the music files and the playlist files it writes, and the
     * folder is deleted after the test, so no file carries over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private File music;
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty command
     * list and no selected track.
     */
    private final Player player = new Player();

    /** Takes the place of the player controller, which would hand the commands to the service. */
    static final class Player implements PlayerCommands {
        /**
         * Commands are kept in the order sendCommand received them, and the tests compare the
         * whole list, so any extra command fails the assertion.
         */
        final List<String> commands = new ArrayList<>();
        /**
         * The last track passed to selectTrack; the tap test compares it by identity with the
         * queue entry, not by title.
         */
        MediaItem selected;

        @Override
        public void selectTrack(MediaItem media) {
            selected = media;
        }

        @Override
        public void sendCommand(String action) {
            commands.add(action);
        }

        /**
         * Nothing to release, because the recorder holds only its two fields.
         */
        @Override
        public void dispose() {
        }
    }

    @Before
    public void setUp() throws Exception {
        // The test files are written before the media store is pointed at their folder, and the
        // permissions are granted before the library query that follows.
        music = TestAudioFiles.write(temp.newFolder("Music"));
        MediaStoreStandIn.install(music);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The queue holds the library's four tracks before any page is launched, so the page shows
        // them as soon as it opens. The first test expects them in title order: Auto Reverse,
        // Chrome Dioxide, Evening Tape, Morning Tape.
        PlaylistManager.addTracks(new MediaStoreRepository(app).getSongs(ContentScope.FullContent, -1).toTrackList(),
                true);
    }

    /**
     * settle() runs the looper until the startup loads finish. Only after that is the
     * PlayerCommands component that SortHelper.getComponent finds swapped for the recorder.
     */
    private FragmentActivity launch(Intent intent) throws InterruptedException {
        final FragmentActivity activity = Launcher.launch(intent).get();
        settle();
        // Commands go to this recorder instead of the service.
        SortHelper.registeredComponents.remove(SortHelper.getComponent(PlayerCommands.class));
        // The remove on the line before takes out the component found for PlayerCommands, and the
        // recorder goes in at the front of the list.
        SortHelper.registeredComponents.add(0, player);
        return activity;
    }

    /**
     * Launches with the package's launcher intent, as the home screen would. It returns the first
     * PlayerActivityLauncher among the activity's top-level fragments and fails the test when none
     * is there; nested fragments are not searched here.
     */
    private PlayerActivityLauncher page() throws InterruptedException {
        final FragmentActivity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerActivityLauncher) return (PlayerActivityLauncher) fragment;
        }
        throw new AssertionError("no playlist page");
    }

    /**
     * Searches the fragment tree depth-first: first the tag in this manager, then each fragment's
     * child manager in order. It returns the first match, or null when the tag is nowhere, so it
     * also reaches dialogs shown from nested fragments.
     */
    private static Fragment find(FragmentManager fm, String tag) {
        final Fragment found = fm.findFragmentByTag(tag);
        if (found != null) return found;
        for (Fragment f : fm.getFragments()) {
            final Fragment inner = find(f.getChildFragmentManager(), tag);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Answers Yes (or Ok) in the dialog with this tag. */
    private static void confirm(PlayerActivityLauncher page, String tag) throws InterruptedException {
        // The settle before the lookup lets the dialog finish being added. The settle after the
        // click lets the action started by the answer finish before the caller asserts.
        settle();
        final BaseDialog dialog = (BaseDialog) find(page.requireActivity().getSupportFragmentManager(), tag);
        assertNotNull(tag, dialog);
        dialog.positiveButton.performClick();
        settle();
    }

    /**
     * Reads titles from the adapter, not from the visible children, so rows scrolled off screen
     * are included.
     */
    private static List<String> rows(PlayerActivityLauncher page) {
        final List<String> names = new ArrayList<>();
        final ListAdapter adapter = page.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((MediaItem) adapter.getItem(i)).title);
        return names;
    }

    @Test
    public void pageListsTheQueueAndATapPlaysOrPausesTheRow() throws Exception {
        final PlayerActivityLauncher page = page();
        assertEquals(List.of("Auto Reverse", "Chrome Dioxide", "Evening Tape", "Morning Tape"), rows(page));
        assertEquals(View.VISIBLE, page.listView.getVisibility());

        // getChildAt indexes only the visible children, so the queue position is shifted by the
        // first visible position. With the list at its top that shift is 0, and child 1 is Chrome
        // Dioxide.
        final View row = page.listView.getChildAt(1 - page.listView.getFirstVisiblePosition());
        page.listView.performItemClick(row, 1, 1);
        assertSame(PlaylistManager.playlist.get(1), player.selected);
        // With no playing state broadcast yet, the tap sends exactly one PLAY.
        assertEquals(List.of("PLAY"), player.commands);
        assertTrue(page.currentTrack.isSame(PlaylistManager.playlist.get(1)));
        assertEquals(ThemeColors.colorSelectedTrack, ((ColorDrawable) row.getBackground()).getColor());

        // Once the service state broadcast says Playing, a second tap on the same row sends PAUSE
        // instead of another PLAY.
        PlayerPage.state(PlayerState.Playing);
        page.listView.performItemClick(row, 1, 1);
        assertEquals(List.of("PLAY", "PAUSE"), player.commands);
    }

    @Test
    public void eachRowShowsAllItsLinesWithTheDuration() throws Exception {
        // Child 0 is the first visible row, Auto Reverse.
        final View row = page().listView.getChildAt(0);
        final TextView duration = row.findViewById(R.id.labelForth);
        // A two-second track shows as [0:02]: minutes, then zero-padded seconds, in brackets.
        assertEquals("[0:02]", duration.getText().toString());
        // The duration, the last of the lines, has its whole height inside the row.
        assertTrue(duration.getHeight() > 0
                && ((View) duration.getParent()).getTop() + duration.getBottom() <= row.getHeight());
    }

    @Test
    public void rowMenuMovesDownMarksPlayTwiceAndRemoves() throws Exception {
        final PlayerActivityLauncher page = page();
        // Calling the page's onItemClick with position 1 opens the row menu for Chrome Dioxide.
        // The menu is held in menu2, and its delegate is the popup whose listener the test calls.
        page.onItemClick(page.listView, 1);
        final ScrollablePopup menu = (ScrollablePopup) page.menu2.delegate;

        // This action moves Chrome Dioxide from index 1 to index 2, so it swaps places with
        // Evening Tape.
        menu.actionListener.onAction(menu, 445801, 445801);
        assertEquals(List.of("Auto Reverse", "Evening Tape", "Chrome Dioxide", "Morning Tape"),
                songs(PlaylistManager.playlist));
        assertEquals(2, PlaylistManager.playlist.get(2).trackNumber);
        assertEquals(songs(PlaylistManager.playlist), rows(page));
        // Five seconds of looper time let the delayed save run, so the database then holds the
        // moved order.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(songs(PlaylistManager.playlist), songs(new PlaylistDatabase(app).loadPlaylist()));

        // Action 2 (play twice) is the second entry of the menu; the flag is saved with the queue.
        menu.actionListener.onAction(menu, 1, 2);
        // Index 2 is still Chrome Dioxide, so the flag lands on the entry that was just moved.
        assertTrue(PlaylistManager.playlist.get(2).playTwice);
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertTrue(new PlaylistDatabase(app).loadPlaylist().get(2).playTwice);

        // Action 3 asks first. The removal is checked only after confirm answers the removeTrack
        // dialog.
        menu.actionListener.onAction(menu, 0, 3);
        confirm(page, "removeTrack");
        // Chrome Dioxide is gone, and the other three keep the order left by the move.
        assertEquals(List.of("Auto Reverse", "Evening Tape", "Morning Tape"), songs(PlaylistManager.playlist));
        assertEquals(songs(PlaylistManager.playlist), rows(page));
    }

    @Test
    public void headerMenuSavesSortsSelectsAndRemovesAll() throws Exception {
        final PlayerActivityLauncher page = page();
        // As in the row menu, onAction's second argument is the entry's index and its third the
        // action id. Actions are fired through the listener rather than by taps.
        final BasePopup menu = (BasePopup) page.actionMenu.delegate;

        menu.actionListener.onAction(menu, 0, 1);
        settle();
        final EditBoxDialogFragment name = (EditBoxDialogFragment) find(page.requireActivity().getSupportFragmentManager(),
                "askPlaylistName");
        // The name dialog offers Playlist1 when no list has been saved yet in this test.
        assertEquals("Playlist1", name.inputField.getText().toString());
        name.inputField.setText("Road");
        name.positiveButton.performClick();
        settle();
        // The saved list comes back first from loadUserPlaylists and holds all four queue tracks.
        assertEquals("Road", new PlaylistDatabase(app).loadUserPlaylists().get(0).name);
        assertEquals(4, new PlaylistDatabase(app).loadUserPlaylists().get(0).count);

        // Sorting by artist, then album year, then track number.
        menu.actionListener.onAction(menu, 2, 3);
        settle();
        ((ListDialog) find(page.requireActivity().getSupportFragmentManager(), "chooseSortingType")).itemListener
                .onItemSelected(1);
        settle();
        assertEquals(List.of("Morning Tape", "Evening Tape", "Chrome Dioxide", "Auto Reverse"),
                songs(PlaylistManager.playlist));
        assertEquals(songs(PlaylistManager.playlist), rows(page));
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(songs(PlaylistManager.playlist), songs(new PlaylistDatabase(app).loadPlaylist()));

        // Selection mode: two rows are picked and saved as a list in the page's order.
        menu.actionListener.onAction(menu, 1, 4);
        // Action 4 shows the selection bar.
        assertEquals(View.VISIBLE, page.rootView.findViewById(R.id.playlist_selection).getVisibility());
        // getView builds a fresh row for each click, so the click works whether or not the row is
        // on screen. Positions 0 and 2 in the sorted queue are Morning Tape and Chrome Dioxide.
        page.listView.performItemClick(page.listView.getAdapter().getView(0, null, page.listView), 0, 0);
        page.listView.performItemClick(page.listView.getAdapter().getView(2, null, page.listView), 2, 2);
        page.rootView.findViewById(R.id.btn_select_save).performClick();
        settle();
        final EditBoxDialogFragment picks = (EditBoxDialogFragment) find(page.requireActivity().getSupportFragmentManager(),
                "askPlaylistName");
        picks.inputField.setText("Picks");
        picks.positiveButton.performClick();
        settle();
        // The saved list is looked up by the id in SettingsPrefs.userPlaylistId after the save,
        // and it keeps the page's order.
        assertEquals(List.of("Morning Tape", "Chrome Dioxide"),
                songs(new PlaylistDatabase(app).loadUserPlaylistTracks(SettingsPrefs.userPlaylistId)));

        // Picked again, the two rows are removed, and the removal is saved.
        menu.actionListener.onAction(menu, 1, 4);
        page.listView.performItemClick(page.listView.getAdapter().getView(0, null, page.listView), 0, 0);
        page.listView.performItemClick(page.listView.getAdapter().getView(2, null, page.listView), 2, 2);
        // Both taps must have registered before the delete button is pressed.
        assertEquals(2, page.selectedCount);
        page.rootView.findViewById(R.id.btn_select_del).performClick();
        confirm(page, "removeFromPlaylist");
        // Only the unpicked Evening Tape and Auto Reverse remain, still in sorted order, and the
        // selection bar hides once the deletion is done.
        assertEquals(List.of("Evening Tape", "Auto Reverse"), songs(PlaylistManager.playlist));
        assertEquals(View.GONE, page.rootView.findViewById(R.id.playlist_selection).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(List.of("Evening Tape", "Auto Reverse"), songs(new PlaylistDatabase(app).loadPlaylist()));

        // Entry 3, action 2, clears the whole queue, but only after the cleanUpPlaylist dialog is
        // confirmed.
        menu.actionListener.onAction(menu, 3, 2);
        settle();
        confirm(page, "cleanUpPlaylist");
        assertEquals(0, PlaylistManager.playlist.size());
        // The adapter is empty too, so the page refreshed along with the queue.
        assertEquals(0, page.listView.getAdapter().getCount());
    }

    @Test
    public void addMenuOpensLibraryLoadsAndDeletesSavedListsAndImportsPickedFiles() throws Exception {
        // Queue indexes 2 and 3 are Evening Tape and Morning Tape. Copying the subList detaches
        // the saved tracks from later changes to the queue, and the list is saved before launch so
        // the load dialog can list it.
        final ArrayList<MediaItem> road = new ArrayList<>(PlaylistManager.playlist.subList(2, 4));
        final tracks.TrackList saved = new tracks.TrackList();
        saved.addAll(road);
        new PlaylistDatabase(app).saveUserPlaylist(saved, "Road");
        final PlayerActivityLauncher page = page();
        final Activity activity = page.requireActivity();
        // For this menu, onItemSelected takes the menu, the entry's index and the item id.
        final PopupMenuBuilder menu = (PopupMenuBuilder) page.menu.delegate;

        // The started activity is read from the activity's shadow queue and checked by class name.
        menu.itemSelectedListener.onItemSelected(menu, 2, 1);
        assertEquals(ActivityAllContent.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu.itemSelectedListener.onItemSelected(menu, 0, 3);
        settle();
        // The dialog's tag is its class's simple name.
        final PlaylistSelectionDialog lists = (PlaylistSelectionDialog) find(
                page.requireActivity().getSupportFragmentManager(), PlaylistSelectionDialog.class.getSimpleName());
        assertEquals(1, lists.listView.getAdapter().getCount());
        // Loading Road replaces the queue with its two tracks, in their saved order.
        lists.itemListener.onItemSelected(0);
        settle();
        assertEquals(List.of("Evening Tape", "Morning Tape"), songs(PlaylistManager.playlist));
        assertEquals(songs(PlaylistManager.playlist), rows(page));
        // A click on the dialog's first entry asks before deleting; after Yes, no saved list is
        // left.
        lists.onItemClick(null, 0);
        settle();
        confirm(page, "deletePlaylist");
        assertEquals(0, new PlaylistDatabase(app).loadUserPlaylists().size());

        menu.itemSelectedListener.onItemSelected(menu, 1, 2);
        // The picker is started for a result with an ACTION_GET_CONTENT intent, and receiveResult
        // hands a chosen file back as the system would.
        final ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3897, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // One picked audio file replaces the queue.
        final File wav = new File(music, "Ben Spool/Long Play/01.wav");
        // Ben Spool's Long Play 01 is Auto Reverse, and it becomes the only track in the queue.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wav)));
        settle();
        assertEquals(List.of("Auto Reverse"), songs(PlaylistManager.playlist));
    }

    /** The whole-file formats: an .xspf shared with the app when it starts, an .asx opened in the running app. */
    @Test
    public void playlistSharedWithTheAppOrOpenedInItIsImported() throws Exception {
        // Uri.fromFile percent-encodes the space in the folder name, as the check below confirms,
        // and the import still resolves that location to Chrome Dioxide.
        final String chrome = Uri.fromFile(new File(music, "Ada Reel/Second Side/01.wav")).toString();
        // The second track's location is relative to the folder of the .xspf file, so it resolves
        // to the Long Play file in the test music folder.
        final File xspf = write(temp.getRoot(), "list.xspf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<playlist version=\"1\" xmlns=\"http://xspf.org/ns/0/\">\n  <trackList>\n"
                + "    <track><title>Chrome Dioxide</title>\n      <location>" + chrome + "</location></track>\n"
                + "    <track><location>Music/Ben Spool/Long Play/01.wav</location></track>\n"
                + "  </trackList>\n</playlist>\n");
        assertTrue(chrome, chrome.contains("Ada%20Reel"));
        // launch() settles, so the shared list has been imported when the assertion runs.
        final FragmentActivity activity = launch(new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(xspf)).setType("application/xspf+xml"));
        assertEquals(List.of("Chrome Dioxide", "Auto Reverse"), songs(PlaylistManager.playlist));

        final File asx = write(temp.getRoot(), "list.asx", "<ASX version=\"3.0\">\n<Entry><Title>x</Title>\n"
                + "<REF HREF=\"Music/Ada Reel/First Side/02.wav\" /></Entry>\n</ASX>\n");
        ((IntentHandlingActivity) activity).onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(asx)));
        assertEquals(List.of("Evening Tape"), songs(PlaylistManager.playlist));
    }
}

/*
 * Runs the library screens inside Robolectric on a temporary Music folder of test audio files.
 * setUp writes and registers the folder, grants the media read permissions and clears the library
 * lists that VuFactory keeps in statics. Screens load in the background, so every step that waits
 * for data goes through settle, which advances the main looper until a condition holds. open
 * builds an activity from an intent; drill taps a row, checks which activity the tap asked for and
 * opens it from that same intent; list switches the pager and returns the page's list once it has
 * an adapter and is visible.
 */
package com.syterel.layouts.Activities.Library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;
import com.syterel.views.Views.SearchView.SearchView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PlaylistManager;
import app.core.SortHelper;
import app.launcher.PlayerActivityLauncher;
import app.library.list.LetterAdapter;

import app.library.ui.ViewModeFragment;
import app.model.MediaItem;
import app.vumeter.VuFactory;
import artwork.model.Named;
import base.ActivityBase;
import menus.PopupMenuBuilder;

import standin.media.MediaStoreStandIn;
import standin.media.TestAudioFiles;
import tracks.TrackList;
import updater.LibraryUpdater;
import updater.UpdateState;
import start.Launcher;

/**
 * The library browser in the started app, on the MediaStore stand-in's folder (two artists, three albums, one
 * genre): the tabs, drill-down, search, the item menu's add and play now, multi-select, view modes, refresh and back.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryBrowserTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File music;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh folder of audio files from the TemporaryFolder rule, deleted
        // after the test.
        music = TestAudioFiles.write(temp.newFolder("Music"));
        MediaStoreStandIn.install(music);
        // The READ_MEDIA permissions are granted up front so the library reads the folder without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        // The library lists of an earlier test stay in these statics.
        VuFactory.currentQueue = null;
        VuFactory.pendingRows = null;
        VuFactory.historyRows = null;
        VuFactory.recentRows = null;
        VuFactory.favoriteRows = null;
    }

    /**
     * Polls up to 200 rounds; each advances the main looper 50 ms and sleeps 10 ms of real time so
     * background loaders can finish. It never fails on its own: if the condition never holds it
     * gives up after about 10 s of looper time and the caller's assertions report the problem. The
     * final idle runs whatever the last round posted.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends ActivityBase> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // pager and lists exist.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static AbsListView list(ActivityBase activity, int page) throws InterruptedException {
        // false switches the page without smooth scrolling, so no animation has to finish first.
        activity.viewPager.setCurrentItem(page, false);
        settle(() -> {
            final Fragment f = activity.pagerAdapter.getFragmentAt(page);
            // Right after the switch the page's fragment or its view may not exist yet.
            if (f == null || f.getView() == null) return false;
            final AbsListView l = f.getView().findViewById(R.id.list);
            return l.getAdapter() != null && l.getVisibility() == View.VISIBLE;
        });
        return activity.pagerAdapter.getFragmentAt(page).getView().findViewById(R.id.list);
    }

    private static List<String> names(AbsListView list) {
        final List<String> names = new ArrayList<>();
        final ListAdapter adapter = list.getAdapter();
        // Every adapter item must be Named; its name is what all the list assertions compare.
        for (int i = 0; i < adapter.getCount(); i++) names.add(((Named) adapter.getItem(i)).getName());
        return names;
    }

    private static int indexOf(AbsListView list, String name) {
        final int index = names(list).indexOf(name);
        // On failure the message lists every name the list holds.
        assertTrue(name + " in " + names(list), index >= 0);
        return index;
    }

    /** Taps a row as a user does and opens the screen it starts. */
    private static <T extends ActivityBase> T drill(ActivityBase from, AbsListView list, String name, Class<T> type)
            throws InterruptedException {
        final int position = indexOf(list, name);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        // Robolectric records the started activity instead of running it; it is then built from
        // this intent so its extras arrive as the app sent them.
        final Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private static List<String> playlist() {
        final List<String> names = new ArrayList<>();
        final TrackList tracks = PlaylistManager.getPlaylist();
        // A missing playlist counts as empty.
        if (tracks != null) for (MediaItem item : tracks) names.add(item.title);
        return names;
    }

    /** The row's button opens the item menu; action 0 adds, 1 plays now. */
    private static void itemMenu(ActivityBase activity, AbsListView list, int row, int action) throws InterruptedException {
        // The row has to be laid out before its button can be found.
        settle(() -> list.getChildCount() > row);
        list.getChildAt(row).findViewById(R.id.button).performClick();
        assertTrue(activity.itemMenu.popupWindow.isShowing());
        activity.itemMenu.onItemClick(null, action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLibraryOpensFromThePlaylistPagesAddMenu() throws Exception {
        final androidx.fragment.app.FragmentActivity player = Launcher.launch().get();
        // The condition never holds, so this always runs all 200 rounds, giving the launched
        // player time to finish its start-up work.
        settle(() -> false);

        PlayerActivityLauncher playlistPage = null;
        for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
            // If several fragments match, the last one is used.
            if (fragment instanceof PlayerActivityLauncher) playlistPage = (PlayerActivityLauncher) fragment;
        }
        assertNotNull(playlistPage);
        playlistPage.getView().findViewById(R.id.btn_add).performClick();
        final PopupMenuBuilder menu = (PopupMenuBuilder) playlistPage.menu.delegate;
        assertTrue(menu.window.isShowing());
        // "Media library" is the menu's third entry, action 1.
        menu.itemSelectedListener.onItemSelected(menu, 2, 1);

        final Intent next = shadowOf(player).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ActivityAllContent.class.getName(), next.getComponent().getClassName());
        final ActivityAllContent library = open(ActivityAllContent.class, next);
        // The library opens on the artists tab.
        assertEquals(List.of("Ada Reel", "Ben Spool"), names(list(library, 0)));
    }

    @Test
    public void eachTabListsWhatTheFolderHolds() throws Exception {
        final ActivityAllContent library = open(ActivityAllContent.class, new Intent());
        // Five tabs: 0 artists, 1 albums, 2 songs, 3 folders, 4 genres, each sorted A-Z on this
        // screen.
        assertEquals(5, library.pagerAdapter.getCount());
        assertEquals(List.of("Ada Reel", "Ben Spool"), names(list(library, 0)));
        assertEquals(List.of("First Side", "Long Play", "Second Side"), names(list(library, 1)));
        assertEquals(List.of("Auto Reverse", "Chrome Dioxide", "Evening Tape", "Morning Tape"), names(list(library, 2)));
        assertEquals(List.of("First Side", "Long Play", "Second Side"), names(list(library, 3)));
        assertEquals(List.of("Jazz"), names(list(library, 4)));

        // The A-Z index of the songs: one letter per first letter, each at its first song.
        list(library, 2);
        final View songsPage = library.pagerAdapter.getFragmentAt(2).getView();
        final ListView abc = songsPage.findViewById(R.id.abc);
        settle(() -> abc.getAdapter() != null);
        final LetterAdapter letters = (LetterAdapter) abc.getAdapter();
        // Auto Reverse, Chrome Dioxide, Evening Tape and Morning Tape start with A, C, E and M; M
        // is section 3, and Morning Tape sits at position 3 of the song list.
        assertEquals(List.of("A", "C", "E", "M"), List.of((Object[]) letters.getSections()));
        assertEquals(3, letters.getPositionForSection(3));
        abc.performItemClick(null, 3, 3);
    }

    @Test
    public void drillDownShowsTheSongsOfTheChosenItemAndSearchFilters() throws Exception {
        final ActivityAllContent library = open(ActivityAllContent.class, new Intent());

        final ActivityArtistContent artist = drill(library, list(library, 0), "Ada Reel", ActivityArtistContent.class);
        assertEquals(List.of("First Side", "Second Side"), names(list(artist, 0)));
        // Drilled down, the artist's songs come in this order rather than the A-Z order of the
        // songs tab.
        assertEquals(List.of("Morning Tape", "Evening Tape", "Chrome Dioxide"), names(list(artist, 1)));

        final ActivityAlbumContent album = drill(library, list(library, 1), "First Side", ActivityAlbumContent.class);
        assertEquals(List.of("Morning Tape", "Evening Tape"), names(list(album, 0)));

        final ActivityFolderContent folder = drill(library, list(library, 3), "Long Play", ActivityFolderContent.class);
        assertEquals(List.of("Auto Reverse"), names(list(folder, 0)));

        final ActivityGenreContent genre = drill(library, list(library, 4), "Jazz", ActivityGenreContent.class);
        assertEquals(List.of("Ada Reel"), names(list(genre, 0)));
        assertEquals(List.of("First Side", "Second Side"), names(list(genre, 1)));
        // Only the number of the genre's songs is checked, not their order.
        assertEquals(3, names(list(genre, 2)).size());

        final AbsListView songs = list(library, 2);
        final SearchView search = library.pagerAdapter.getFragmentAt(2).getView().findViewById(R.id.searchView);
        // The search ignores case: tape matches the two titles containing Tape.
        search.criteriaInput.setText("tape");
        settle(() -> songs.getAdapter().getCount() == 2);
        assertEquals(List.of("Evening Tape", "Morning Tape"), names(songs));
        search.criteriaInput.setText("");
        // An empty query brings back all four songs.
        settle(() -> songs.getAdapter().getCount() == 4);
        assertEquals(4, songs.getAdapter().getCount());
    }

    @Test
    public void theItemMenuAddsAnItemOrPlaysItNow() throws Exception {
        final ActivityAllContent library = open(ActivityAllContent.class, new Intent());
        final ActivityAlbumContent album = drill(library, list(library, 1), "First Side", ActivityAlbumContent.class);
        final AbsListView songs = list(album, 0);
        // Counting from the current size keeps the test free of whatever the playlist already
        // held.
        final int before = playlist().size();

        itemMenu(album, songs, 0, 0);
        assertEquals(before + 1, playlist().size());
        // Add appends: the first row of First Side lands at the old end.
        assertEquals("Morning Tape", playlist().get(before));

        itemMenu(album, songs, 1, 1);
        // Play now replaces the playlist with the chosen song alone.
        assertEquals(List.of("Evening Tape"), playlist());
        // Play now closes the library screens.
        assertTrue(album.isFinishing());

        // An album from the albums tab goes in with all its songs.
        itemMenu(library, list(library, 1), indexOf(list(library, 1), "First Side"), 0);
        settle(() -> playlist().size() == 3);
        // The album's two songs, Morning Tape then Evening Tape, follow the Evening Tape left by
        // play now.
        assertEquals(List.of("Evening Tape", "Morning Tape", "Evening Tape"), playlist());
    }

    @Test
    public void multiSelectAddsOrPlaysTheSelection() throws Exception {
        final ActivityAllContent library = open(ActivityAllContent.class, new Intent());
        final AbsListView songs = list(library, 2);
        final View page = library.pagerAdapter.getFragmentAt(2).getView();
        // Emptied first so the expected sizes below are absolute.
        PlaylistManager.clearPlaylist();

        // A long press on the first row starts selection mode and shows the selection bar.
        songs.getOnItemLongClickListener().onItemLongClick((GridView) songs, null, 0, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.library_selection).getVisibility());
        page.findViewById(R.id.btn_select_all).performClick();
        page.findViewById(R.id.btn_select_add).performClick();
        // Select all then add puts all four songs in, and the bar hides afterwards.
        settle(() -> playlist().size() == 4);
        assertEquals(4, playlist().size());
        assertEquals(View.GONE, page.findViewById(R.id.library_selection).getVisibility());

        songs.getOnItemLongClickListener().onItemLongClick((GridView) songs, null, 1, 0);
        page.findViewById(R.id.btn_select_none).performClick();
        // With nothing selected, a tap on position 3, Morning Tape in the A-Z song list, selects
        // just that song; play then replaces the playlist with it.
        songs.performItemClick(songs.getChildAt(3), 3, 3);
        page.findViewById(R.id.btn_select_play).performClick();
        settle(() -> playlist().size() == 1);
        assertEquals(List.of("Morning Tape"), playlist());
    }

    @Test
    public void viewModesRefreshAndBack() throws Exception {
        // With the media permissions the app registers its library updater (MediaStoreUpdater).
        ((App) RuntimeEnvironment.getApplication()).startMediaScan();

        final ActivityAllContent library
 = open(ActivityAllContent.class, new Intent());
        final GridView albums = (GridView) list(library, 1);
        final ViewModeFragment page = (ViewModeFragment) library.pagerAdapter.getFragmentAt(1);

        // The page's menu button opens the popup whose entries are then chosen by index.
        page.menuButton.performClick();

        ((popup.BasePopup) page.popupMenu.delegate).onItemClick(null, 0);
        // Action 0 has switched the albums to a one-column list; action 1 next goes back to a grid
        // with more columns.
        settle(() -> albums.getNumColumns() == 1);
        assertEquals(1, albums.getNumColumns());
        ((popup.BasePopup) page.popupMenu.delegate).onItemClick(null, 1);
        settle(() -> albums.getNumColumns() > 1);
        assertTrue(albums.getNumColumns() > 1);


        // The updater registered by startMediaScan is looked up so its state can be waited on.
        final LibraryUpdater updater = SortHelper.getComponent(LibraryUpdater.class);
        assertNotNull(updater);
        // The old adapter is kept to tell when the refresh has put in a new one.
        final Object before = albums.getAdapter();
        ((popup.BasePopup) page.popupMenu.delegate).onItemClick(null, 3);
        // Action 3 refreshes: this waits for the updater to finish and for the grid to show a new,
        // visible adapter.
        settle(() -> updater.getState() == UpdateState.Done && albums.getAdapter() != before
                && albums.getAdapter() != null && albums.getVisibility() == View.VISIBLE);
        assertEquals(UpdateState.Done, updater.getState());
        assertTrue(albums.getAdapter() != before);
        // The refreshed grid still holds the folder's three albums.
        assertEquals(3, albums.getAdapter().getCount());

        page.getView().findViewById(R.id.btn_back).performClick();
        // The page's back button finishes the library activity.
        assertTrue(((Activity) library).isFinishing());
    }
}

package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.syterel.compactcassetteplayer.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.core.PlaylistManager;
import app.model.MediaItem;
import app.model.PlaylistRef;
import app.playlist.db.PlaylistDatabase;
import app.tabs.PlaylistImporter;
import media.audio.MediaStoreRepository;
import playback.ContentScope;
import standin.media.MediaStoreStandIn;
import standin.media.TestAudioFiles;
import tracks.TrackList;

/**
 * The playlist's storage and import in the started app (its Application, without a screen), on the MediaStore
 * stand-in's folder of four tagged files.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistJobTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private File music;

    @Before
    public void setUp() throws Exception {
        music = TestAudioFiles.write(temp.newFolder("Music"));
        MediaStoreStandIn.install(music);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private TrackList library() {
        return new MediaStoreRepository(app).getSongs(ContentScope.FullContent, -1).toTrackList();
    }

    static List<String> songs(List<MediaItem> tracks) {
        final List<String> names = new ArrayList<>();
        for (MediaItem item : tracks) names.add(item.title);
        return names;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper while the app's background loads finish. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle(100);
            Thread.sleep(20);
        }
    }

    static File write(File folder, String name, String text) throws IOException {
        final File file = new File(folder, name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    /** A change is saved 5 s after the last one, and the saved queue is what the app loads when it starts again. */
    @Test
    public void queueIsSavedAfterChangesAndLoadedAtStart() throws Exception {
        final TrackList tracks = library();
        PlaylistManager.addTracks(tracks, true);
        idle(3000);
        PlaylistManager.removeTrack(PlaylistManager.playlist.get(0));
        idle(4900);
        assertEquals(0, new PlaylistDatabase(app).loadPlaylist().size());
        idle(200);
        final TrackList saved = new PlaylistDatabase(app).loadPlaylist();
        assertEquals(List.of("Chrome Dioxide", "Evening Tape", "Morning Tape"), songs(saved));
        assertEquals(2, saved.get(2).trackNumber);
        assertEquals("Ada Reel", saved.get(2).artist);
        assertEquals("First Side", saved.get(2).album);

        // Restart: the queue in memory is gone and the app loads it again from the database.
        PlaylistManager.replacePlaylist(new TrackList(), false);
        App.instance.startMediaScan();
        settle();
        assertEquals(songs(saved), songs(PlaylistManager.playlist));
    }

    /** A list saved under a name loads back from a new database handle; saving the name again replaces it. */
    @Test
    public void savedPlaylistLoadsBackAndIsReplacedByName() {
        final TrackList tracks = library();
        final int first = new PlaylistDatabase(app).saveUserPlaylist(tracks, "Road");
        tracks.remove(0);
        final int id = new PlaylistDatabase(app).saveUserPlaylist(tracks, "Road");
        new PlaylistDatabase(app).saveUserPlaylist(tracks, "Other");

        final ArrayList<PlaylistRef> lists = new PlaylistDatabase(app).loadUserPlaylists();
        assertEquals(2, lists.size());
        assertEquals("Road", lists.get(0).name);
        assertEquals(id, lists.get(0).kind);
        assertEquals(3, lists.get(0).count);
        assertTrue(id != first);
        assertEquals(songs(tracks), songs(new PlaylistDatabase(app).loadUserPlaylistTracks(id)));
        assertEquals(0, new PlaylistDatabase(app).loadUserPlaylistTracks(first).size());
    }

    /**
     * One .m3u replaces the queue: its comments and web streams are skipped, Windows separators and paths relative
     * to the list are read. A .pls picked together with an audio file is added after the queue, its nested .m3u
     * inlined.
     */
    @Test
    public void m3uReplacesQueueAndPlsWithAudioFileIsAdded() throws Exception {
        PlaylistManager.addTracks(library(), true);
        final String ben = new File(music, "Ben Spool/Long Play/01.wav").getPath();
        final File m3u = write(temp.getRoot(), "mix.m3u", "#EXTM3U\n#EXTINF:2,Ada Reel - Morning Tape\n"
                + "Music\\Ada Reel\\First Side\\01.wav\n\nhttp://radio.invalid/stream.mp3\n"
                // A media id past the int range is looked up and, not found, skipped like the stream.
                + "content://media/external/audio/media/4294967296\n " + ben + " \n");
        // As on a device, the empty path of the unfound media id opens no file, so no stub is built for it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(""), new IllegalArgumentException());
        PlaylistImporter.importFromUri(app, Uri.fromFile(m3u));
        assertEquals(List.of("Morning Tape", "Auto Reverse"), songs(PlaylistManager.playlist));

        final File pls = write(temp.getRoot(), "more.pls", "[playlist]\nFile1=Music/Ada Reel/Second Side/01.wav\n"
                + "Title1=Chrome Dioxide\nFile2=mix.m3u\nNumberOfEntries=2\nVersion=2\n");
        final ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(pls));
        picked.add(Uri.fromFile(new File(music, "Ada Reel/First Side/02.wav")));
        PlaylistImporter.importUris(app, picked);
        // The added tracks come in the playlist's sort order, by default artist, then album year, then track.
        assertEquals(List.of("Morning Tape", "Auto Reverse", "Morning Tape", "Evening Tape", "Chrome Dioxide",
                "Auto Reverse"), songs(PlaylistManager.playlist));
        assertEquals(5, PlaylistManager.playlist.get(5).trackNumber);
    }
}

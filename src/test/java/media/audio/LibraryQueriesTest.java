package media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.media.query.AlbumQuery;
import app.model.ArtistEntry;
import app.model.FileEntry;
import app.model.MediaItem;
import app.model.SongEntry;
import app.model.StreamItem;
import playback.ContentScope;
import standin.media.MediaStoreStandIn;
import standin.media.TestAudioFiles;
import tracks.TrackList;

/**
 * The library's queries (MediaStoreRepository, SongQuery, AlbumQuery) on the MediaStore stand-in's folder of
 * tagged files: two artists, three albums, one genre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibraryQueriesTest {

    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards, so files from one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File music;
    private MediaStoreRepository repository;

    @Before
    public void setUp() throws Exception {
        music = TestAudioFiles.write(temp.newFolder("Music"));
        // The provider is installed before the repository is built, and it is installed again in
        // every test because Robolectric resets providers between tests.
        MediaStoreStandIn.install(music);
        repository = new MediaStoreRepository(RuntimeEnvironment.getApplication());
    }

    private static List<String> songs(TrackList tracks) {
        final List<String> names = new ArrayList<>();
        for (MediaItem item : tracks) names.add(item.title);
        return names;
    }

    /**
     * Throws an AssertionError carrying the title, so a missing album fails the test and names it.
     */
    private SongEntry album(String title) {
        for (SongEntry album : repository.getAlbums(ContentScope.FullContent, -1).toAlbumList()) {
            if (album.title.equals(title)) return album;
        }
        throw new AssertionError(title);
    }

    private ArtistEntry artist(String name) {
        for (ArtistEntry artist : repository.getArtists(ContentScope.FullContent, -1).toArtistList()) {
            if (artist.title.equals(name)) return artist;
        }
        throw new AssertionError(name);
    }

    private StreamItem jazz() {
        final ArrayList<StreamItem> genres = repository.getGenres(ContentScope.FullContent, -1).toList();
        // Only one genre is expected because Jazz is the only genre tagged, and the Long Play file
        // has no genre at all.
        assertEquals(1, genres.size());
        assertEquals("Jazz", genres.get(0).title);
        return genres.get(0);
    }

    @Test
    public void eachTabListsWhatTheFolderHolds() {
        final TrackList all = repository.getSongs(ContentScope.FullContent, -1).toTrackList();
        // In full-content scope the songs are expected in title order, not in folder order or
        // track order.
        assertEquals(List.of("Auto Reverse", "Chrome Dioxide", "Evening Tape", "Morning Tape"), songs(all));
        assertEquals("Ben Spool", all.get(0).artist);
        assertEquals("Long Play", all.get(0).album);
        assertEquals(0, all.get(0).trackNumber);
        assertEquals(3, all.get(3).trackNumber);

        final List<String> albums = new ArrayList<>();
        for (SongEntry album : repository.getAlbums(ContentScope.FullContent, -1).toAlbumList()) {
            albums.add(album.title + "/" + album.artist + "/" + album.discNumber);
        }
        // Albums come back in title order; the third field matches each album's song count, which
        // is two for First Side and one for each of the others.
        assertEquals(List.of("First Side/Ada Reel/2", "Long Play/Ben Spool/1", "Second Side/Ada Reel/1"), albums);

        final List<String> artists = new ArrayList<>();
        for (ArtistEntry artist : repository.getArtists(ContentScope.FullContent, -1).toArtistList()) {
            artists.add(artist.title + "/" + artist.trackNumber + "/" + artist.year);
        }
        // The expected numbers match the fixture: Ada Reel has two albums and three songs, and Ben
        // Spool has one of each.
        assertEquals(List.of("Ada Reel/2/3", "Ben Spool/1/1"), artists);

        // The value 3 matches the three songs tagged Jazz.
        assertEquals(3, jazz().type);

        final List<String> folders = new ArrayList<>();
        for (FileEntry folder : repository.getFolders()) folders.add(folder.name + "/" + folder.trackNumber);
        // Each count matches the files in that album folder, and no folder appears at artist
        // level.
        assertEquals(List.of("First Side/2", "Long Play/1", "Second Side/1"), folders);
    }

    @Test
    public void drillDownShowsTheSongsOfTheChosenItem() {
        // Within an album, songs follow their tag track numbers (1, then 2) rather than title
        // order.
        assertEquals(List.of("Morning Tape", "Evening Tape"),
                songs(repository.getSongs(ContentScope.ContentByAlbum, album("First Side").id).toTrackList()));

        final ArtistEntry ada = artist("Ada Reel");
        final List<String> adaAlbums = new ArrayList<>();
        for (SongEntry album : repository.getAlbums(ContentScope.ContentByArtist, ada.id).toAlbumList()) {
            adaAlbums.add(album.title);
        }
        assertEquals(List.of("First Side", "Second Side"), adaAlbums);
        // For an artist, songs are ordered by album and then by track, so the First Side songs
        // come before Chrome Dioxide.
        assertEquals(List.of("Morning Tape", "Evening Tape", "Chrome Dioxide"),
                songs(repository.getSongs(ContentScope.ContentByArtist, ada.id).toTrackList()));

        final StreamItem jazz = jazz();
        assertEquals(3, repository.getSongs(ContentScope.ContentByGenre, jazz.id).toTrackList().size());
        // Ben Spool is left out because his only song has no genre.
        final ArrayList<ArtistEntry> jazzArtists = repository.getArtists(ContentScope.ContentByGenre, jazz.id).toArtistList();
        assertEquals(1, jazzArtists.size());
        assertEquals("Ada Reel", jazzArtists.get(0).title);

        final String firstSide = new File(music, "Ada Reel/First Side").getPath();
        assertEquals(List.of("Morning Tape", "Evening Tape"), songs(repository.searchSongsByPath(firstSide).toTrackList()));
    }

    /** On API 30+ a genre's albums are matched by ids bound one per placeholder, so both albums come back. */
    @Test
    public void genreAlbumsBindOnePlaceholderPerId() {
        final StreamItem jazz = jazz();
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final List<String> titles = new ArrayList<>();
        for (SongEntry album : AlbumQuery.queryAlbums(resolver, ContentScope.ContentByGenre, jazz.id, false).toAlbumList()) {
            titles.add(album.title);
        }
        assertEquals(List.of("First Side", "Second Side"), titles);

        // The ids here only test the argument helpers; they do not need to exist in the provider.
        final ArrayList<Long> ids = new ArrayList<>(List.of(3L, 7L, 12L));
        // placeholders(n) makes n question marks separated by commas, one for each id that is
        // bound.
        assertEquals("?,?,?", AudioUtils.placeholders(3));
        assertEquals("", AudioUtils.placeholders(0));
        // idArgs turns each id into its decimal string and keeps the list order.
        assertEquals(List.of("3", "7", "12"), List.of(AudioUtils.idArgs(ids)));
    }

    /** Folders are grouped by their path: each folder once, with the count of its own files. */
    @Test
    public void foldersHaveNoDuplicatePathsAndListOnlyTheirOwnFiles() {
        final ArrayList<FileEntry> folders = repository.getFolders();
        final HashSet<String> paths = new HashSet<>();
        // HashSet.add returns false for a path it already holds, so a repeated folder fails the
        // assertion and the message names that path.
        for (FileEntry folder : folders) assertTrue(folder.artist, paths.add(folder.artist));
        // Three paths means one for each album folder; the artist folders hold no files of their
        // own and so are not listed.
        assertEquals(3, paths.size());

        // Ada Reel holds no file itself, only the two album folders.
        assertEquals(0, repository.searchSongsByPath(new File(music, "Ada Reel").getPath()).size());
    }
}

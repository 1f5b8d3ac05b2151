package standin.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore.Audio;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Queries the stand-in as media/audio/MediaStoreRepository, app/media/query and ArtworkLoader do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaStoreStandInTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static List<String> column(Cursor c, String name) {
        final List<String> values = new ArrayList<>();
        final int index = c.getColumnIndexOrThrow(name);
        while (c.moveToNext()) values.add(c.getString(index));
        c.close();
        return values;
    }

    @Test
    public void servesTracksAlbumsArtistsGenresAndFoldersFromTheTaggedFiles() throws Exception {
        final File folder = TestAudioFiles.write(temp.newFolder("Music"));
        MediaStoreStandIn.install(folder);
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // Songs, full library (SongQuery: is_music filter, default sort order = title_key).
        Cursor c = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, Audio.Media.IS_MUSIC + " != 0 ", null,
                Audio.Media.DEFAULT_SORT_ORDER);
        assertEquals(List.of("Auto Reverse", "Chrome Dioxide", "Evening Tape", "Morning Tape"), column(c, "title"));

        // Albums (AlbumQuery: sorted by album_key, id read from album_id on API 29+).
        c = resolver.query(Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, Audio.Albums.ALBUM_KEY);
        final List<Long> albumIds = new ArrayList<>();
        final List<String> albums = new ArrayList<>();
        while (c.moveToNext()) {
            albumIds.add(c.getLong(c.getColumnIndexOrThrow(Audio.Albums.ALBUM_ID)));
            albums.add(c.getString(c.getColumnIndexOrThrow(Audio.Albums.ALBUM)) + "/"
                    + c.getString(c.getColumnIndexOrThrow(Audio.Albums.ARTIST)) + "/"
                    + c.getInt(c.getColumnIndexOrThrow(Audio.Albums.NUMBER_OF_SONGS)));
        }
        c.close();
        assertEquals(List.of("First Side/Ada Reel/2", "Long Play/Ben Spool/1", "Second Side/Ada Reel/1"), albums);

        // One album's songs (SongQuery, album scope: album_id=?, sorted by track).
        c = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, Audio.Media.ALBUM_ID + "=? AND is_music != 0 ",
                new String[] { String.valueOf(albumIds.get(0)) }, Audio.Media.TRACK);
        assertEquals(List.of("Morning Tape", "Evening Tape"), column(c, "title"));

        // Artists (MediaStoreRepository.getArtists: default sort order, album and track counts).
        c = resolver.query(Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, Audio.Artists.DEFAULT_SORT_ORDER);
        final List<String> artists = new ArrayList<>();
        long ada = -1;
        while (c.moveToNext()) {
            final String name = c.getString(c.getColumnIndexOrThrow("artist"));
            if (name.equals("Ada Reel")) ada = c.getLong(c.getColumnIndexOrThrow("_id"));
            artists.add(name + "/" + c.getInt(c.getColumnIndexOrThrow("number_of_albums")) + "/"
                    + c.getInt(c.getColumnIndexOrThrow("number_of_tracks")));
        }
        c.close();
        assertEquals(List.of("Ada Reel/2/3", "Ben Spool/1/1"), artists);

        // An artist's songs (artist_id=?, "year, album_key, track") and albums (Artists.Albums, by first year).
        c = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, Audio.Media.ARTIST_ID + "=? AND is_music != 0 ",
                new String[] { String.valueOf(ada) }, "year, album_key, track");
        assertEquals(List.of("Morning Tape", "Evening Tape", "Chrome Dioxide"), column(c, "title"));
        c = resolver.query(Audio.Artists.Albums.getContentUri("external", ada), null, null, null, Audio.Albums.FIRST_YEAR);
        assertEquals(List.of("First Side", "Second Side"), column(c, "album"));

        // Genres (getGenres: sorted by name, each counted through its members URI with the is_music filter).
        c = resolver.query(Audio.Genres.EXTERNAL_CONTENT_URI, null, null, null, "name");
        assertTrue(c.moveToFirst());
        assertEquals("Jazz", c.getString(c.getColumnIndexOrThrow("name")));
        final long jazz = c.getLong(c.getColumnIndexOrThrow("_id"));
        assertEquals(1, c.getCount());
        c.close();
        c = resolver.query(Audio.Genres.Members.getContentUri("external", jazz), null, "is_music != 0 ", null, null);
        assertEquals(3, c.getCount());
        final Set<String> genreAlbums = new LinkedHashSet<>(column(c, "album_id"));
        assertEquals(2, genreAlbums.size());

        // Folders (getFolders: parents of _data) and folder content (_data LIKE ?).
        c = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music != 0", null, null);
        final Set<String> folders = new LinkedHashSet<>();
        for (String path : column(c, Audio.Media.DATA)) folders.add(new File(path).getParentFile().getName());
        assertEquals(Set.of("First Side", "Second Side", "Long Play"), folders);
        final String longPlay = new File(folder, "Ben Spool/Long Play").getAbsolutePath();
        c = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, null, "_data LIKE ? AND is_music != 0 ",
                new String[] { "%" + longPlay + "%" }, "title_key");
        assertEquals(List.of("Auto Reverse"), column(c, "title"));

        // ArtworkLoader's album lookup by name with its projection.
        c = resolver.query(Audio.Albums.EXTERNAL_CONTENT_URI, new String[] { "_id", "album_art", "album" }, "album=?",
                new String[] { "Long Play" }, "album_key");
        assertEquals(3, c.getColumnCount());
        assertTrue(c.moveToFirst());
        assertEquals("Long Play", c.getString(2));
        final File art = new File(c.getString(1));
        c.close();
        assertTrue(java.util.Arrays.equals(TestAudioFiles.COVER, java.nio.file.Files.readAllBytes(art.toPath())));
    }

    @Test
    public void aTrackPlaysForItsTaggedDurationAndEnds() throws Exception {
        final File folder = TestAudioFiles.write(temp.newFolder("Music"));
        MediaStoreStandIn.install(folder);
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final Cursor c = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "duration" },
                "title=?", new String[] { "Evening Tape" }, null);
        assertTrue(c.moveToFirst());
        final long id = c.getLong(0);
        assertEquals(3000, c.getInt(1));
        c.close();

        final MediaPlayer player = new MediaPlayer();
        final boolean[] ended = { false };
        player.setOnCompletionListener(mp -> ended[0] = true);
        player.setDataSource(RuntimeEnvironment.getApplication(),
                ContentUris.withAppendedId(Audio.Media.EXTERNAL_CONTENT_URI, id));
        player.prepare();
        assertEquals(3000, player.getDuration());
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(player.getCurrentPosition() >= 1500);
        assertTrue(!ended[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(ended[0]);
        player.release();
    }
}

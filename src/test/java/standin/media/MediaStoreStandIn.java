// Registers the stand-in for Android's media provider (stubs/java/standin/media/MediaStoreStandInProvider) under
// Robolectric, and gives Robolectric's MediaPlayer each file's duration read from its tags, so a track plays and ends.
package standin.media;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class MediaStoreStandIn {

    private MediaStoreStandIn() {}

    /**
     * Serves the audio files under {@code folder} (searched recursively) as the "media" authority of this
     * Robolectric run. Call it again in each test: Robolectric resets providers and media info between tests.
     */
    public static MediaStoreStandInProvider install(File folder) {
        final Context context = RuntimeEnvironment.getApplication();
        final MediaStoreStandInProvider provider = new MediaStoreStandInProvider(folder);
        final ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        info.exported = true;
        provider.attachInfo(context, info);
        // attachInfo runs the provider's onCreate, so it comes before registration and before the
        // first query.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);

        // The app plays content://media/external/audio/media/<id>, and falls back to the file.
        final Cursor c = provider.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { "_id", "_data", "duration" }, null, null, null);
        while (c.moveToNext()) {
            final String path = c.getString(1);
            final Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
            // The duration is the provider's value in milliseconds; a preparation delay of 0 makes
            // prepare complete at once.
            final ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(c.getInt(2), 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), media);
            // Media info is matched by exact data source, so the content URI, the plain path and
            // the file URI each need their own entry.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), media);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(new File(path))), media);
        }
        c.close();
        return provider;
    }
}

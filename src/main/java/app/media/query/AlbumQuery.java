/*
 * Reads album rows from the platform MediaStore into a CassetteCatalog, narrowing the query by the
 * requested ContentScope and category id. Each album becomes one SongEntry, and when includeSongs
 * is set, that album's songs from SongQuery follow it directly in the same catalog. A null
 * resolver, an unsupported scope, a null cursor or an empty result each yield an empty catalog.
 */
package app.media.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;

import androidx.activity.q_2;

import app.catalog.CassetteCatalog;
import app.model.SongEntry;

import media.audio.AudioUtils;

import playback.ContentScope;

public final class AlbumQuery
{
    public static CassetteCatalog queryAlbums(ContentResolver resolver, ContentScope type, long catId, boolean includeSongs)
    {
        CassetteCatalog bag = new CassetteCatalog(1);

        if (resolver != null)
        {
            Uri uri = Albums.EXTERNAL_CONTENT_URI;

            String where = null;
            String[] args = null;
            // Full content is ordered by album key, while the artist scope switches to that
            // artist's album URI and orders by first year.
            String order = Albums.ALBUM_KEY;

            if (type == ContentScope.FullContent)
            {
                ;
            }
            else if (type == ContentScope.ContentByArtist)
            {
                uri = Artists.Albums.getContentUri("external", catId);
                order = Albums.FIRST_YEAR;
            }
            else if (type == ContentScope.ContentByAlbum)
            {
                where = Albums._ID + "=? ";
                // The album id is bound as a string argument to the single placeholder.
                args = new String[] { String.valueOf(catId) };
            }
            else if (type == ContentScope.ContentByGenre)
            {
                // Below API 30 the genre filter is a raw subquery over the media tables. From API
                // 30 album ids are gathered from the genre members first and bound one per
                // placeholder.
                if (Build.VERSION.SDK_INT < 30)
                {
                    where = "_id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) ";

                    args = new String[] { String.valueOf(catId) };

                    // Fall back to the table-qualified column when the probe query with the plain clause fails
                    if (!q_2.runsOn(resolver, uri, null, where, args, order))
                    {
                        where = "album_info._id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) ";
                    }
                }
                else
                {
                    // Album ids come from the genre members' album_id column, one placeholder each.
                    args  = AudioUtils.idArgs(AudioUtils.queryGenreMemberIds(resolver, catId, "album_id"));
                    where = Albums._ID + " IN (" + AudioUtils.placeholders(args.length) + ")";
                }
            }
            else
            {
                return bag;
            }


            // where and args stay null for the full-content and artist scopes, so those queries
            // are narrowed only by the URI.
            Cursor c = resolver.query(uri, null, where, args, order);

            if (c != null)
            {
                if (c.moveToFirst())
                {
                    // The id column depends on the API level: _ID below 29, and ALBUM_ID from 29
                    // on.
                    int catIdIndex = c.getColumnIndex(Build.VERSION.SDK_INT < 29 ? Albums._ID : Albums.ALBUM_ID);
                    int aluName    = c.getColumnIndex(Albums.ALBUM);
                    int arn        = c.getColumnIndex(Albums.ARTIST);
                    int artLoc     = c.getColumnIndex(Albums.ALBUM_ART);
                    int songCount  = c.getColumnIndex(Albums.NUMBER_OF_SONGS);

                    do
                    {
                        long categoryId = c.getLong(catIdIndex);

                        // Rows for which q_2.holdsId reports the id as already in bag are skipped.
                        if (!q_2.holdsId(bag, categoryId))
                        {
                            SongEntry item = new SongEntry();

                            item.id = categoryId;
                            // Columns missing from the cursor have index -1 and leave the matching
                            // field unset.
                            if (aluName   > -1) item.title     = q_2.orUntitled(c.getString(aluName));
                            if (arn       > -1) item.artist    = q_2.orUntitled(c.getString(arn));
                            if (artLoc    > -1) item.album      = c.getString(artLoc);
                            if (songCount > -1) item.discNumber = c.getInt(songCount);


                            bag.add(item);

                            // Limit 0 makes SongQuery fetch every song of the album.
                            if (includeSongs)
                                bag.addAll(SongQuery.querySongs(resolver, ContentScope.ContentByAlbum, item.id, 0));
                        }

                    } while (c.moveToNext());
                }
                c.close();
            }
        }

        return bag;
    }
}

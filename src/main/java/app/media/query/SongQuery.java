/*
 * Reads music rows from MediaStore into a CassetteCatalog of MediaItem entries, filtered and
 * sorted by ContentScope, with an optional row limit. The album and artist scopes add an id
 * condition to the IS_MUSIC filter, and the genre scope switches to the genre members URI. Unknown
 * scopes, a null resolver and a null cursor all give an empty catalog.
 */
package app.media.query;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Genres;
import android.provider.MediaStore.Audio.Media;

import androidx.activity.q_2;

import app.catalog.CassetteCatalog;
import app.model.MediaItem;

import media.audio.AudioUtils;

import playback.ContentScope;

public final class SongQuery
{
    public static CassetteCatalog querySongs(ContentResolver resolver, ContentScope type, long catId, int limit)
    {
        CassetteCatalog bag = new CassetteCatalog(1);

        if (resolver != null)
        {
            int i = 0;

            String where = Media.IS_MUSIC + " != 0 ";

            String[] args = null;
            String sort   = Media.DEFAULT_SORT_ORDER;

            Uri uri = Media.EXTERNAL_CONTENT_URI;

            if (type == ContentScope.FullContent)
            {
                ;
            }
            else if (type == ContentScope.ContentByAlbum)
            {
                where = Media.ALBUM_ID + "=? " + "AND " + where;

                args  = new String[] { String.valueOf(catId) };
                // Songs of one album are ordered by track number.
                sort  = Media.TRACK;
            }
            else if (type == ContentScope.ContentByArtist)
            {
                where = Media.ARTIST_ID + "=? " + "AND " + where;

                args  = new String[] { String.valueOf(catId) };
                // Songs of one artist are ordered by year, then album key, then track.
                sort  = "year, album_key, track";
            }
            else if (type == ContentScope.ContentByGenre)
            {
                // The genre is selected by the URI, so the IS_MUSIC filter stays the only where
                // clause.
                uri = Genres.Members.getContentUri("external", catId);
            }
            else return bag;

            if ( limit > 0)
            {
                // A positive limit is applied both in the sort clause passed to the query and by
                // the loop condition below.
                sort += AudioUtils.limitClause(" LIMIT " + limit);
            }


            Cursor c = resolver.query(uri, null, where, args, sort);

            if (c != null)
            {
                if (c.moveToFirst())
                {
                    // Unlike the other columns, the id column is read without a -1 check.
                    int idColumn     = c.getColumnIndex(Media._ID);
                    int songColumn   = c.getColumnIndex(Media.TITLE);
                    int albumColumn  = c.getColumnIndex(Media.ALBUM);
                    int artistColumn = c.getColumnIndex(Media.ARTIST);
                    int durnColumn   = c.getColumnIndex(Media.DURATION);
                    int yearColumn   = c.getColumnIndex(Media.YEAR);
                    int trackColumn  = c.getColumnIndex(Media.TRACK);
                    int alIdColumn   = c.getColumnIndex(Media.ALBUM_ID);

                    do
                    {
                        MediaItem item = new MediaItem(1);

                        // trackNumber counts rows in cursor order, starting at 0.
                        item.trackNumber = i;
                        // The loop stops once i reaches a positive limit. For example, limit 3
                        // reads rows with trackNumber 0, 1 and 2, and limit 0 reads every row.
                        i++;

                        item.id = c.getLong(idColumn);
                        if (songColumn   > -1) item.title      = q_2.orUntitled(c.getString(songColumn));
                        if (albumColumn  > -1) item.album       = q_2.orUntitled(c.getString(albumColumn));
                        if (artistColumn > -1) item.artist       = q_2.orUntitled(c.getString(artistColumn));
                        if (durnColumn   > -1) item.duration    = c.getInt(durnColumn);
                        if (yearColumn   > -1) item.year      = c.getInt(yearColumn);
                        if (trackColumn  > -1) item.albumOrder        = c.getInt(trackColumn);
                        if (alIdColumn   > -1) item.albumId    = c.getInt(alIdColumn);

                        bag.add(item);

                    } while ((limit == 0 || i < limit) && c.moveToNext());
                }
                c.close();
            }
        }

        return bag;
    }
}

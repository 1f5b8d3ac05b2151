package tracks;

import android.database.Cursor;
import android.provider.MediaStore.Audio;

import androidx.activity.q_2;

import app.model.MediaItem;

import java.util.ArrayList;

/**
 * A list of tracks: the play queue, a saved playlist or the songs of a library query.
 */
public class TrackList extends ArrayList<MediaItem> {

    public TrackList getItems() {
        return this;
    }

    /**
     * Adds the MediaStore audio rows of the cursor from its first row on, at most max of them (0
     * for all); trackNumber is the row's index in this read.
     */
    public void addFromCursor(Cursor cursor, int max) {
        // An empty cursor adds nothing. Reading restarts at the first row, whatever the cursor's
        // position.
        if (!cursor.moveToFirst()) return;
        int idCol = cursor.getColumnIndex(Audio.Media._ID);
        int titleCol = cursor.getColumnIndex(Audio.Media.TITLE);
        int albumCol = cursor.getColumnIndex(Audio.Media.ALBUM);
        int artistCol = cursor.getColumnIndex(Audio.Media.ARTIST);
        int durationCol = cursor.getColumnIndex(Audio.Media.DURATION);
        int yearCol = cursor.getColumnIndex(Audio.Media.YEAR);
        int trackCol = cursor.getColumnIndex(Audio.Media.TRACK);
        int albumIdCol = cursor.getColumnIndex(Audio.Media.ALBUM_ID);
        int count = 0;
        // count is checked before moveToNext, so with max 3 the loop stops after three rows and
        // leaves the cursor on the third.
        do {
            MediaItem item = new MediaItem(1);
            // Counts rows of this call from 0. The album track number goes into albumOrder from
            // TRACK.
            item.trackNumber = count++;
            // The _ID column is required; the other columns are read only when present.
            item.id = cursor.getLong(idCol);
            if (titleCol >= 0) item.title = q_2.orUntitled(cursor.getString(titleCol));
            if (albumCol >= 0) item.album = q_2.orUntitled(cursor.getString(albumCol));
            if (artistCol >= 0) item.artist = q_2.orUntitled(cursor.getString(artistCol));
            if (durationCol >= 0) item.duration = cursor.getInt(durationCol);
            if (yearCol >= 0) item.year = cursor.getInt(yearCol);
            if (trackCol >= 0) item.albumOrder = cursor.getInt(trackCol);
            if (albumIdCol >= 0) item.albumId = cursor.getInt(albumIdCol);
            add(item);
        } while ((max == 0 || count < max) && cursor.moveToNext());
    }
}

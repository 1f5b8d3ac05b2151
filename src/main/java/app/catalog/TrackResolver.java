/*
 * Turns an import source, made of a URI and a file path, into a MediaItem through three stages
 * tried in order. A content URI whose last segment is an integer is looked up by id in the
 * playlist, then the current queue, then the AudioRepository component. Otherwise the path,
 * resolved from the URI when it is empty, is matched against playlist entries and then the
 * repository. When both stages fail, a stub is built from the file's own metadata; copyTrack finds
 * another item with the same tags.
 */
package app.catalog;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.ImportSource;

import app.core.PlaylistManager;
import app.core.SortHelper;
import attrs.StyleableAttrs;
import logging.ErrorLogger;
import app.model.MediaItem;
import app.player5.PlayerFactory;
import app.util2.UriUtils;
import app.vumeter.VuFactory;
import media.audio.AudioRepository;

import java.net.URISyntaxException;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Random;

/*
 * Resolves a track from a content URI or a file path: looks it up in the playlist,
 * the queue and the audio repository, and otherwise builds one from the file's metadata.
 */


public final class TrackResolver implements PlayerFactory {

    /**
     * Returns null when every stage fails, including when the metadata retriever cannot open the
     * path; source.path may be filled in as a side effect.
     */
    public static MediaItem resolveTrack(Context ctx, ImportSource source) throws URISyntaxException {
        MediaItem track = null;
        if (source.uri != null) {

            String ls = source.uri.getLastPathSegment();
            if ("content".equalsIgnoreCase(source.uri.getScheme())) {
                // the last segment must be an integer, optionally with a leading minus
                boolean numeric = !ls.isEmpty();
                for (int k = 0; numeric && k < ls.length(); k++) {
                    // Because && binds tighter than ?:, a leading minus is accepted only when more
                    // characters follow, so "-12" and "42" pass while "-" and "4a" fail.
                    if (k == 0 && ls.charAt(k) == '-' ? ls.length() == 1
                            : Character.digit(ls.charAt(k), 10) < 0) {
                        numeric = false;
                    }
                }
                // A digit string beyond the range of long makes parseLong throw
                // NumberFormatException, which this method does not catch.
                if (numeric) {
                    //- возможно MediaID
                    long id = Long.parseLong(ls);
                    track = VuFactory.findById(
                            id,
                            PlaylistManager.playlist);
                    if (null == track) {
                        track = VuFactory.findById(
                                id,
                                VuFactory.currentQueue);
                    }
                    // The repository is consulted only after both the playlist and the queue miss,
                    // and only if SortHelper has one registered.
                    if (null == track) {
                        AudioRepository ar = SortHelper.getComponent(AudioRepository.class);
                        if (ar != null) track = ar.getSongById(id);
                    }
                    StyleableAttrs.check(track, "By MusicID");
                }
            }

            // The path is resolved from the URI only when the id lookup missed and the caller gave
            // no path; it is written back into source, so the caller sees it.
            if (null == track && TextUtils.isEmpty(source.path)) {
                //- определяем путь к файлу музыки
                source.path = UriUtils.resolvePath(ctx, source.uri, true);
            }
        }

        if (null == track) {
            //- поиск по имени файла
            String path = source.path;

            AbstractCollection playlist = PlaylistManager.playlist;
            if (playlist != null) {
                Iterator iterator = playlist.iterator();
                while (iterator.hasNext()) {
                    MediaItem candidate = (MediaItem) iterator.next();
                    String candidatePath;
                    try {
                        candidatePath = candidate.uri;
                        // A candidate with no stored path has it resolved once and cached in its
                        // uri field; if resolution fails, an empty path is used for this
                        // comparison.
                        if (TextUtils.isEmpty(candidatePath)) {
                            candidatePath = UriUtils.resolvePath(ctx, candidate.getUri(), false);
                            candidate.uri = candidatePath;
                        }
                    } catch (Exception e) {
                        candidatePath = "";
                    }
                    // Paths are compared ignoring case, and the first matching playlist entry
                    // wins.
                    if (path.equalsIgnoreCase(candidatePath)) {
                        track = candidate;
                        break;
                    }
                }
            }

            if (null == track) {
                AudioRepository ar = SortHelper.getComponent(AudioRepository.class);
                if (ar != null) track = ar.getSongByPath(path);
            }

            if (track != null) {
                // Whichever source supplied the match, its uri is overwritten with the searched
                // path.
                track.uri = path;
            }

            StyleableAttrs.check(track, "By FilePath");
        }

        if (null == track) {
            //- постройка заглушки
            String path = source.path;
            MediaItem stub = null;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // If the data source cannot be set, the outer catch logs the error, stub stays
                // null, and null is returned.
                retriever.setDataSource(path);
                MediaItem item = new MediaItem(2);
                item.trackNumber = -1;
                // The id lies between -99999 and 0 and comes from a generator seeded with the
                // current time, so two stubs made in the same millisecond get the same id.
                item.id = -new Random(System.currentTimeMillis())
                        .nextInt(100000);
                item.uri = path;
                // Each tag is read in its own try, so a tag that fails to read or parse leaves
                // only that field at its default while the others are still filled in.
                try {
                    String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    // When the title tag is missing, the file name is used instead, for example
                    // "song.mp3" for "/music/song.mp3".
                    item.title = value == null ? Uri.parse(path).getLastPathSegment() : value;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                try {
                    String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    // A missing album falls back to the full path, and a missing artist to an
                    // empty string.
                    item.album = value != null ? value : path;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                try {
                    String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    item.artist = value != null ? value : "";
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                try {
                    String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The duration is parsed as a long, as the retriever reports it, with 0 when
                    // the tag is absent.
                    item.duration = value != null ? Long.parseLong(value) : 0L;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                // A value such as "3/12" makes parseInt throw, so albumOrder keeps its default.
                try {
                    String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                    item.albumOrder = value != null ? Integer.parseInt(value) : 0;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                try {
                    String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                    item.year = value != null ? Integer.parseInt(value) : 0;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                stub = item;
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

            StyleableAttrs.check(stub, "Compose");
            track = stub;
        }

        return track;
    }


    /**
     * Returns the first other queue item with the same tags, else the repository's match for the
     * item, else null.
     */
    @Override
    public final MediaItem copyTrack(MediaItem item) {
        MediaItem s = null;

        //- в очереди ищем заданную песню
        AbstractCollection queue = VuFactory.currentQueue;
        if (queue != null) {
            Iterator iterator = queue.iterator();
            while (iterator.hasNext()) {
                MediaItem e = (MediaItem) iterator.next();
                // Matching compares title, album and artist ignoring case and skips the same
                // instance. A null field on the given item throws.
                if (item != e
                        && item.title.equalsIgnoreCase(e.title)
                        && item.album.equalsIgnoreCase(e.album)
                        && item.artist.equalsIgnoreCase(e.artist)) {
                    s = e;
                    break;
                }
            }
        }
        if (null == s) {
            //- в медиабиблиотеке ищем заданную песню
            AudioRepository ar = SortHelper.getComponent(AudioRepository.class);
            if (ar != null) s = ar.findSong(item);
        }
        return s;
    }


    @Override
    public final MediaItem createPlayer(Context ctx, ImportSource source) {
        MediaItem track = null;

        try {

            // Only URISyntaxException is caught here and turned into a null result; other runtime
            // exceptions from resolution reach the caller.
            track = resolveTrack(ctx, source);

        } catch (URISyntaxException e) {
            ErrorLogger.log(e);
        }

        return track;
    }


    @Override
    public final void dispose() {
    }

}

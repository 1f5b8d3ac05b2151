/*
 * Finds cover art for a library request by trying three size-keyed bitmap caches, then an album
 * art file path from the platform media store, and finally the cover embedded in an audio file.
 * loadArtwork is the entry point: it calls queryArtwork, retries once through a player copy for
 * some media items, and otherwise marks the request Absent so later calls return at once.
 * queryArtwork drives its stages from the request's SourceType: a known source goes straight to
 * its stage, Unknown tries the media store and then embedded art, and a hit stamps the source and
 * stores the bitmap under the request id. cacheHelper must be assigned before queryArtwork reaches
 * the media store stage, and contextRef before fromCache scales from a larger cache.
 */
package artwork.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.activity.Catalogs;
import androidx.activity.q_2;
import androidx.appcompat.widget.o_2;

import com.google.android.gms.internal.ads.eu0;
import com.syterel.compactcassette.R;

import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;

import media.audio.AudioRepository;
import media.audio.AudioUtils;
import cache.BitmapCache;
import app.catalog.CassetteNavigator;
import app.core.SortHelper;
import app.model.ArtistEntry;
import app.model.FileEntry;
import app.model.MediaItem;
import app.model.PendingItem;
import app.model.SongEntry;
import app.model.StreamItem;
import logging.ErrorLogger;
import artwork.model.ArtworkRequest;
import artwork.model.LibraryItem;
import app.player5.PlayerFactory;
import playback.ContentScope;
import playback.SourceType;
import request.TrackRequest;
import tracks.TrackRequestFactory;
import app.util2.UriUtils;
import app.vumeter.VuFactory;

public final class ArtworkLoader {

    /**
     * Caches keyed by request id, one for each size type used by queryArtwork (1, 2, 3), built
     * with 40, 30 and 2 as their constructor argument; fromCache fills a smaller one by scaling a
     * bitmap from the next larger one.
     */
    public static final BitmapCache<Long> smallCache = new BitmapCache<>(40);
    public static final BitmapCache<Long> mediumCache = new BitmapCache<>(30);
    public static final BitmapCache<Long> largeCache = new BitmapCache<>(2);
    /**
     * loadArtwork gets its context from this through o_2.referent and does nothing unless that
     * yields a context; fromCache reads it directly to get the default icon size.
     */
    public static WeakReference<Context> contextRef;
    /**
     * holder is read as a second context reference used for media store queries, and items as a
     * map from request id to art file path; every path found is passed to cacheName together with
     * its album id.
     */
    public static CassetteNavigator cacheHelper;

    /**
     * Returns the artwork bitmap for request at the given size and cache type, or null. A null
     * result marks the request Absent, so each later call with that same object returns null
     * without querying again unless its source is changed elsewhere.
     */
    public static Bitmap loadArtwork(ArtworkRequest request, int width, int height, int type) {
        Bitmap result = null;
        Context context = o_2.referent(contextRef);
        if (context != null && request != null) {
            // Skip loading all over again if we've already found out it's not there.
            if (request.getSource() == SourceType.Absent)
                return null;
            else {
                // Look for a matching image for this item.
                result = queryArtwork(context, request, width, height, type);
                // A miss on a MediaItem of kind 1 gets one retry on the player's copy; a bitmap
                // found that way is returned, but queryArtwork then stamps the source on the copy
                // rather than on request.
                if (result == null && request instanceof MediaItem) {
                    MediaItem mediaItem = (MediaItem) request;
                    // Items of kind 1 get a second try with the player's copy of the track.
                    if (mediaItem.sourceKind == 1) {
                        // getComponent can return null, in which case no copy is made and the item
                        // falls through to being marked Absent.
                        PlayerFactory player = SortHelper.getComponent(PlayerFactory.class);
                        MediaItem copy = null;
                        if (player != null) copy = player.copyTrack(mediaItem);
                        if (copy != null)
                            result = queryArtwork(context, copy, width, height, type);
                    }
                }
                // Mark this item as not having any artwork.
                if (result == null)
                    request.setSource(SourceType.Absent);
            }
        }
        return result;
    }

    /**
     * Runs up to three stages gated by the request's source: cache, media store art file, then
     * embedded cover. Each stage runs only while result is still null, so a media store hit skips
     * the embedded stage. type picks the cache; any value other than 1 to 3 leaves entity null,
     * which disables caching and makes fromCache return null.
     */
    public static Bitmap queryArtwork(Context context, ArtworkRequest request, int width, int height, int type) {
        Bitmap result = null;
        BitmapCache<Long> entity = null;
        // Cache for the requested size: 1 small, 2 medium, 3 large.
        switch (type) {
            case 1:
                entity = smallCache; break;
            case 2:
                entity = mediumCache; break;
            case 3:
                entity = largeCache; break;
        }
        // Only requests already known to have artwork check the cache up front; Unknown requests
        // first reach the cache at the fromCache call in the embedded stage.
        if (request.getSource() == SourceType.MediaStore || request.getSource() == SourceType.EmbeddedResource) {
            result = fromCache(entity, request, width);
        }
        // Media store stage: the art file path is sought in three tries, first the path held in
        // cacheHelper.items for this id, then a matching row in VuFactory.pendingRows, and finally
        // ContentResolver queries chosen by the request's class.
        if (result == null && (request.getSource() == SourceType.MediaStore || request.getSource() == SourceType.Unknown)) {
            Context storeContext = (Context) o_2.referent((WeakReference) cacheHelper.holder);
            if (storeContext != null) {
                String uri;
                // An id of -1 means no id, so the remembered-path lookup is skipped and the empty
                // string sends it on to the next tries.
                if (request.getId() != -1)
                    uri = (String) ((java.util.Map) cacheHelper.items).get(request.getId());
                else
                    uri = "";
                // Pending rows hold an art path in their album field and a name in title; a
                // MediaItem matches a row whose title equals its album name, an ArtistEntry
                // matches by artist, and a SongEntry uses its own album field. Only rows with a
                // non-empty path qualify, and the first match wins.
                if (TextUtils.isEmpty(uri)) {
                    SongEntry pendingItem = null;
                    ArrayList<SongEntry> songs = VuFactory.pendingRows;
                    if (request instanceof MediaItem) {
                        MediaItem mediaItem = (MediaItem) request;
                        if (songs != null && mediaItem.album != null) {
                            for (SongEntry column : songs)
                                if (column.title != null && column.title.equals(mediaItem.album) && !TextUtils.isEmpty(column.album)) {
                                    pendingItem = column;
                                    break;
                                }
                        }
                    } else if (request instanceof SongEntry) {
                        SongEntry entry = (SongEntry) request;
                        if (!TextUtils.isEmpty(entry.album))
                            pendingItem = entry;
                    } else if (request instanceof ArtistEntry) {
                        ArtistEntry artistEntry = (ArtistEntry) request;
                        if (songs != null && artistEntry.title != null) {
                            for (SongEntry item : songs)
                                if (item.artist != null && item.artist.equals(artistEntry.title) && !TextUtils.isEmpty(item.album)) {
                                    pendingItem = item;
                                    break;
                                }
                        }
                    }
                    // The found path and the row's id go to cacheHelper.cacheName and the id
                    // becomes the request's album id, the same bookkeeping done after the resolver
                    // queries below.
                    if (pendingItem != null) {
                        uri = pendingItem.album;
                        cacheHelper.cacheName(pendingItem.id, uri);
                        request.setAlbumId(pendingItem.id);
                    }
                }
                // Resolver fallback; each branch reads only the first row of its cursor and closes
                // the cursor whether or not a row was found.
                if (TextUtils.isEmpty(uri)) {
                    ContentResolver resolver = storeContext.getContentResolver();
                    PendingItem pendingItem = null;
                    if (resolver != null) {
                        if (request instanceof MediaItem) {
                            MediaItem mediaItem = (MediaItem) request;
                            // Matches albums by exact name; when several share the name, the first
                            // by album_key wins.
                            Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "album_art", "album"}, "album=?", new String[]{String.valueOf(mediaItem.album)}, "album_key");
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    pendingItem = new PendingItem();
                                    pendingItem.id = cursor.getInt(cursor.getColumnIndex("_id"));
                                    pendingItem.path = cursor.getString(cursor.getColumnIndex("album_art"));
                                }
                                cursor.close();
                            }
                        } else if (request instanceof SongEntry) {
                            SongEntry entry = (SongEntry) request;
                            pendingItem = new PendingItem(entry.id, entry.album);
                        } else if (request instanceof ArtistEntry) {
                            ArtistEntry artistEntry = (ArtistEntry) request;
                            // The artist's albums are sorted by album_key with whatever
                            // limitClause returns appended, and only albums whose album_art is not
                            // an empty string are selected.
                            String orderBy = "album_key" + AudioUtils.limitClause(" LIMIT 1");
                            Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "album_art", "album"}, "artist=? AND album_art != \"\" ", new String[]{String.valueOf(artistEntry.title)}, orderBy);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    pendingItem = new PendingItem();
                                    pendingItem.id = cursor.getInt(cursor.getColumnIndex("_id"));
                                    pendingItem.path = cursor.getString(cursor.getColumnIndex("album_art"));
                                }
                                cursor.close();
                            }
                            // Instead of leaving the artwork blank, fall back to the art of one of the artist's albums.
                            if (pendingItem == null) {
                                AudioRepository repository = SortHelper.getComponent(AudioRepository.class);
                                if (repository != null) {
                                    // Takes the first repository album that is a SongEntry with a
                                    // non-empty path; items of other types are skipped.
                                    AbstractCollection albums = repository.getAlbums(ContentScope.ContentByArtist, artistEntry.id);
                                    if (albums != null)
                                        for (LibraryItem item : (AbstractCollection<LibraryItem>) albums)
                                            if (item instanceof SongEntry) {
                                                SongEntry songEntry = (SongEntry) item;
                                                if (!TextUtils.isEmpty(songEntry.album)) {
                                                    pendingItem = new PendingItem();
                                                    pendingItem.id = songEntry.id;
                                                    pendingItem.path = songEntry.album;
                                                    break;
                                                }
                                            }
                                }
                            }
                        } else if (request instanceof FileEntry) {
                            // A FileEntry's artist field is used as a path fragment: the search
                            // covers albums that have album art and whose music files have a _data
                            // path containing it.
                            FileEntry fileEntry = (FileEntry) request;
                            Uri uriAlbumArt = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                            String[] projection = new String[]{"_id", "album_art"};
                            String orderBy;
                            String selection;
                            String[] selectionArgs;
                            // From API 30 the album ids are gathered by a separate query on the
                            // media table and passed back as an IN list, instead of the subquery
                            // used below that level.
                            if (Build.VERSION.SDK_INT >= 30) {
                                ArrayList<Long> albums = new ArrayList<>();
                                // With % on both sides, a fragment such as Music matches any file
                                // path that contains Music anywhere.
                                Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"album_id"}, "_data LIKE ? AND is_music != 0 AND album_id IS NOT NULL", new String[]{"%" + fileEntry.artist + "%"}, null);
                                if (cursor != null) {
                                    if (cursor.moveToFirst()) {
                                        int k = cursor.getColumnIndex("album_id");
                                        do {
                                            albums.add(cursor.getLong(k));
                                        } while (cursor.moveToNext());
                                    }
                                    cursor.close();
                                }
                                // If no ids were found the argument array is empty, and the IN
                                // list is built to match its length.
                                selectionArgs = AudioUtils.idArgs(albums);
                                selection = "_id IN (" + AudioUtils.placeholders(selectionArgs.length) + ") AND album_art IS NOT NULL";
                                orderBy = "album_key";
                            } else {
                                selectionArgs = new String[]{"%" + fileEntry.artist + "%"};
                                // Below API 30 the row limit rides on the sort order string,
                                // giving album_key limit 1.
                                orderBy = String.format("%s limit 1", "album_key");
                                String selection1 = "_id IN (SELECT album_id FROM audio WHERE _data LIKE ? AND is_music != 0 AND album_id IS NOT NULL) AND album_art IS NOT NULL ";
                                String selection2 = "album_info._id IN (SELECT album_id FROM audio WHERE _data LIKE ? AND is_music != 0 AND album_id IS NOT NULL) AND album_art IS NOT NULL ";
                                // Fall back to the table-qualified selection when the plain one fails.
                                selection = !q_2.runsOn(resolver, uriAlbumArt, projection, selection1, selectionArgs, orderBy) ? selection2 : selection1;
                            }
                            Cursor cursor = resolver.query(uriAlbumArt, projection, selection, selectionArgs, orderBy);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    pendingItem = new PendingItem();
                                    pendingItem.id = cursor.getInt(cursor.getColumnIndex("_id"));
                                    pendingItem.path = cursor.getString(cursor.getColumnIndex("album_art"));
                                }
                                cursor.close();
                            }
                        } else if (request instanceof StreamItem) {
                            StreamItem streamItem = (StreamItem) request;
                            Uri contentUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                            String[] projection = new String[] { "_id", "album_art" };
                            String selection;
                            String[] selectionArgs;
                            if (Build.VERSION.SDK_INT >= 30) {
                                // A StreamItem's id is used as a genre id: the album ids of the
                                // genre's member tracks are collected and matched against the
                                // albums table.
                                ArrayList<Long> albums = AudioUtils.queryGenreMemberIds(resolver, streamItem.id, "album_id");
                                String[] selectionArgs1 = AudioUtils.idArgs(albums);
                                selection = "_id IN (" + AudioUtils.placeholders(selectionArgs1.length) + ")";
                                selectionArgs = selectionArgs1;
                            } else {
                                String[] selectionArgs1 = new String[] { String.valueOf(streamItem.id) };
                                selection = "_id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) AND album_art IS NOT NULL ";
                                selectionArgs = selectionArgs1;
                                // Fall back to the table-qualified selection when the plain one fails.
                                if (!q_2.runsOn(resolver, contentUri, projection, selection, selectionArgs, null))
                                    selection = "album_info._id IN (SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map WHERE audio_genres_map.audio_id=audio_meta._id AND audio_genres_map.genre_id=?) AND album_art IS NOT NULL ";
                            }
                            Cursor cursor = resolver.query(contentUri, projection, selection, selectionArgs, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    pendingItem = new PendingItem();
                                    pendingItem.id = cursor.getInt(cursor.getColumnIndex("_id"));
                                    pendingItem.path = cursor.getString(cursor.getColumnIndex("album_art"));
                                }
                                cursor.close();
                            }
                        }
                    }
                    // Same bookkeeping as after the pending-row scan.
                    if (pendingItem != null) {
                        uri = pendingItem.path;
                        cacheHelper.cacheName(pendingItem.id, uri);
                        request.setAlbumId(pendingItem.id);
                    }
                }
                // When both width and height are non-zero the file is scaled to width by height;
                // if either is 0, both become the grid_item_icon_size dimension in pixels, so a 0
                // by 200 request yields a square icon.
                if (!TextUtils.isEmpty(uri)) {
                    int size;
                    if (width != 0 && height != 0) {
                        size = width;
                    } else {
                        height = (int) storeContext.getResources().getDimension(R.dimen.grid_item_icon_size);
                        size = height;
                    }
                    result = decodeFile(uri, size, height);
                }
            }
            // Remember that this request's artwork comes from the media store.
            if (result != null) {
                request.setSource(SourceType.MediaStore);
                // With entity null (type not 1 to 3) the bitmap is returned but not kept.
                if (entity != null)
                    entity.put(request.getId(), result);
            }
        }
        // Embedded stage: it first builds a TrackRequest naming a track whose file holds the
        // cover, trying the item's album id, pending rows and Catalogs.coverSong on
        // VuFactory.currentQueue before the repository and resolver lookups.
        if (result == null && (request.getSource() == SourceType.EmbeddedResource || request.getSource() == SourceType.Unknown)) {
            TrackRequest trackRequest = null;
            boolean isMediaItem = request instanceof MediaItem;
            ArrayList<SongEntry> pendingRows = VuFactory.pendingRows;
            if (isMediaItem) {
                MediaItem mediaItem = (MediaItem) request;
                if (trackRequest == null && mediaItem.albumId != -1)
                    trackRequest = new TrackRequest(mediaItem, 3, mediaItem);
                // Falls back to the pending row whose title equals the album name and copies that
                // row's id onto mediaItem.albumId, which changes the caller's object.
                if (trackRequest == null && pendingRows != null && mediaItem.album != null) {
                    for (SongEntry column : pendingRows)
                        if (column.title != null && column.title.equals(mediaItem.album)) {
                            mediaItem.albumId = column.id;
                            trackRequest = new TrackRequest(mediaItem, 3, mediaItem);
                            break;
                        }
                }
            } else if (request instanceof SongEntry) {
                SongEntry songEntry = (SongEntry) request;
                TrackRequest tmpRequest = Catalogs.coverSong(VuFactory.currentQueue, songEntry);
                if (tmpRequest != null)
                    trackRequest = tmpRequest;
            } else if (request instanceof ArtistEntry) {
                // Picks the first pending row by this artist for which coverSong returns a
                // request, records that row's id in artistEntry.position, and wraps the artist
                // with that request's track item.
                ArtistEntry artistEntry = (ArtistEntry) request;
                if (pendingRows != null)
                    for (SongEntry songEntry : pendingRows)
                        if (songEntry.artist != null && songEntry.artist.equals(artistEntry.title)) {
                            TrackRequest tmpRequest = Catalogs.coverSong(VuFactory.currentQueue, songEntry);
                            if (tmpRequest != null) {
                                artistEntry.position = songEntry.id;
                                trackRequest = new TrackRequest(artistEntry, 3, tmpRequest.item);
                                break;
                            }
                        }
            }
            // Still nothing: the repository is asked for at most one song in the album, artist or
            // genre scope or by search, while a MediaItem instead looks up its album id in the
            // media store by album name. Without a repository component nothing is looked up.
            if (trackRequest == null) {
                AudioRepository repository = SortHelper.getComponent(AudioRepository.class);
                if (repository != null) {
                    if (isMediaItem) {
                        ContentResolver resolver = context.getContentResolver();
                        MediaItem mediaItem = (MediaItem) request;
                        if (resolver != null) {
                            Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id", "album_art", "album"}, "album=?", new String[]{String.valueOf(mediaItem.album)}, "album_key");
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    mediaItem.albumId = cursor.getInt(cursor.getColumnIndex("_id"));
                                    trackRequest = new TrackRequest(mediaItem, 3, mediaItem);
                                }
                                cursor.close();
                            }
                        }
                    } else if (request instanceof SongEntry) {
                        SongEntry songEntry = (SongEntry) request;
                        trackRequest = TrackRequestFactory.create(repository.getSongsWithLimit(ContentScope.ContentByAlbum, songEntry.id, 1), songEntry);
                    } else if (request instanceof ArtistEntry) {
                        ArtistEntry artistEntry = (ArtistEntry) request;
                        trackRequest = TrackRequestFactory.create(repository.getSongsWithLimit(ContentScope.ContentByArtist, artistEntry.id, 1), artistEntry);
                    } else if (request instanceof FileEntry) {
                        FileEntry fileEntry = (FileEntry) request;
                        trackRequest = TrackRequestFactory.create(repository.searchSongs(fileEntry.artist, 1), fileEntry);
                    } else if (request instanceof StreamItem) {
                        StreamItem streamItem = (StreamItem) request;
                        trackRequest = TrackRequestFactory.create(repository.getSongsWithLimit(ContentScope.ContentByGenre, streamItem.id, 1), streamItem);
                    }
                }
            }
            // This cache check runs even when no TrackRequest was found, so a bitmap cached
            // earlier, or scaled from a larger cache, is still returned.
            result = fromCache(entity, request, width);
            if (result != null) {
                request.setSource(SourceType.EmbeddedResource);
            } else {
                // Reading the cover needs a TrackRequest whose request has a real id (not -1) and
                // a track item to read the file from.
                ArtworkRequest trackSource = trackRequest != null ? trackRequest.request : null;
                if (trackSource != null && trackSource.getId() != -1) {
                    MediaItem mediaItem = trackRequest.item;
                    int size;
                    // Target widths are 125, 250 and 325 for types 1, 2 and 3; other types keep
                    // the requested width, which the snap then leaves unchanged. For type 2, a
                    // width of 220 lies between 200 and 312.5 and becomes 250, while 190 stays
                    // 190.
                    switch (type) {
                        case 1:
                            size = 125; break;
                        case 2:
                            size = 250; break;
                        case 3:
                            size = 325; break;
                        default:
                            size = width; break;
                    }
                    // Snap to the embedded artwork size when the requested width is close to it.
                    if ((double) width > 0.8 * size && (double) width < size * 1.25)
                        width = size;
                    result = null;
                    if (mediaItem != null) {
                        try {
                            // The item's URI is turned into a file path and passed with the
                            // adjusted width to eu0.embeddedCover; any exception is logged and
                            // leaves result null.
                            String filePath = UriUtils.resolvePath(context, mediaItem.getUri(), false);

                            result = eu0.embeddedCover(width, context, filePath);
                        } catch (Exception ex) { ErrorLogger.log(ex); }
                    }
                } else {
                    result = null;
                }
                // Unlike the cache hit above, a freshly read cover is also stored under the
                // request id.
                if (result != null) {
                    request.setSource(SourceType.EmbeddedResource);
                    if (entity != null)
                        entity.put(request.getId(), result);
                }
            }
        }
        return result;
    }

    /**
     * Decodes an image file into a bitmap of exactly width by height. Only the bounds are read
     * first; an image within both limits is decoded whole, a larger one is subsampled by a power
     * of two and then scaled. A null or blank path, or a file whose bounds cannot be read, gives
     * null.
     */
    private static Bitmap decodeFile(String filePath, int width, int height) {
        Bitmap bitmap = null;
        if (filePath != null && !filePath.trim().isEmpty()) {
            // Read the dimensions of the bitmap first.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, bounds);
            // Make sure we have dimensions.
            if (bounds.outWidth != -1) {
                int originalWidth = bounds.outWidth;
                int originalHeight = bounds.outHeight;
                boolean withinBounds = originalWidth <= width && originalHeight <= height;
                // Reduce size to a number which is a power of two (for memory efficiency).
                if (!withinBounds) {
                    // The ratio uses integer division and width alone: a 1000-wide image for 250
                    // gives 4, log2 2, sample size 4 and a 250-wide decode; 600 wide gives 2, so
                    // sample size 2 decodes at 300 before the final scale to 250. An image
                    // narrower than the target but too tall gives ratio 0, a log of negative
                    // infinity and sample size 0, which BitmapFactory treats as 1.
                    double ratio = originalWidth / width;
                    ratio = Math.log(ratio) / Math.log(2);
                    ratio = Math.floor(ratio);
                    int sampleSize = (int) Math.round(Math.pow(2, ratio));
                    bounds.inJustDecodeBounds = false;
                    bounds.inSampleSize = sampleSize;
                    bounds.inDither = true;
                    // This decodes the Bitmap into memory.
                    bitmap = BitmapFactory.decodeFile(filePath, bounds);
                } else bitmap = BitmapFactory.decodeFile(filePath);
            }
        }
        // Scale to the exact size now.
        if (bitmap != null) {
            // The final scale ignores aspect ratio, so a 300 by 200 decode targeted at 250 by 250
            // is stretched to a square.
            Bitmap persisted = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (bitmap != persisted) // Only recycle if the bitmap was not returned again.
                bitmap.recycle();
            bitmap = persisted;
        }
        return bitmap;
    }

    /**
     * Returns the cached bitmap for the request id, or null when the cache is null, the id is -1,
     * or no copy exists. On a small or medium miss it scales the next larger cache's bitmap to
     * size by size and stores it in the smaller cache; small looks only in medium, and large has
     * no fallback.
     */
    public static Bitmap fromCache(BitmapCache<Long> cache, ArtworkRequest request, int size) {
        if (cache != null && request.getId() != -1) {
            Bitmap result = null, bitmap = cache.get(request.getId());
            if (bitmap == null) {
                // Scale down a copy from the next larger cache.
                if (cache == smallCache)
                    bitmap = mediumCache.get(request.getId());
                else if (cache == mediumCache) bitmap = largeCache.get(request.getId());

                if (bitmap != null) {
                    Context context = contextRef.get();
                    // A size of 0 means the grid_item_icon_size dimension in pixels; the scaled
                    // copy is square whatever the source's shape.
                    if (size == 0)
                        size = (int) context.getResources().getDimension(R.dimen.grid_item_icon_size);
                    result = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    cache.put(request.getId(), result);
                }
            } else result = bitmap;
            return result;
        }
        return null;
    }
}

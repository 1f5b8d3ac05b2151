/*
 * Imports files given as URIs into the shared playlist. Each URI is first resolved to a filesystem
 * path and wrapped with it in an ImportSource, and a URI that cannot be resolved produces a
 * message showing the decoded URI. importFromUri passes one accepted source straight to an import
 * routine. importUris gathers the tracks of every accepted source into one TrackList, sorts it,
 * adds it to PlaylistManager in one call and then selects the first imported track. Both methods
 * log and swallow any exception.
 */
package app.tabs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.ImportSource;
import com.google.android.gms.internal.ads.ImportFilter;
import com.google.android.gms.internal.ads.Screens;
import com.google.android.gms.internal.ads.Messages;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;

import logging.ErrorLogger;
import app.ads.util.AdHelpers;
import app.ads.util.ImportUtils;
import app.core.PlaylistManager;
import app.core.SortHelper;
import app.model.MediaItem;
import app.playlist.PlaylistView;
import app.ui4.ActivityUtils;
import app.util2.UriUtils;
import app.vumeter.VuFactory;
import tracks.TrackList;

import java.net.URLDecoder;
import java.util.AbstractCollection;
import java.util.ArrayList;

public final class PlaylistImporter {

    public static void importFromUri(Context context, Uri uri) {
        // A null URI is ignored before anything is logged.
        if (uri == null) return;
        try {
            ErrorLogger.log("process... URI = %s", uri);

            ImportSource target = new ImportSource(uri,
                    UriUtils.resolvePath(context, uri, true));

            // An empty or null path means the URI could not be mapped to a file, so the user is
            // told, with the URI's percent-encoding decoded as UTF-8, and nothing is imported.
            if (TextUtils.isEmpty(target.path)) {
                Messages.show(context, String.format(
                        context.getString(R.string.playlist_import_cannot_resolve_file),
                        URLDecoder.decode(uri.toString(), "UTF-8")), 3);
                return;
            }

            ErrorLogger.log("process... Path = %s", target.path);

            // Only targets accepted by ImportFilter.accepts are imported. A playlist type of 1 takes
            // the Messages.importFile branch instead of ImportUtils.
            if (ImportFilter.accepts(target)) {
                if (AdHelpers.getPlaylistType(target) != 1) {
                    ImportUtils.importPlaylist(context, target);
                } else {
                    Messages.importFile(context, target);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public static void importUris(Context context, ArrayList<Uri> uris) {
        try {
            // An empty list returns before the media scan is cancelled; a null list throws here
            // and is only logged.
            if (uris.size() <= 0) return;

            TrackList accumulatedTracks = new TrackList();
            App.instance.cancelMediaScan();
            ActivityUtils.notifyInstances(PlaylistView.class, false);

            for (Uri uri : uris) {
                ImportSource fd = new ImportSource(uri,
                        UriUtils.resolvePath(context, uri, true));

                if (TextUtils.isEmpty(fd.path)) {
                    Messages.show(context, String.format(
                            context.getString(R.string.playlist_import_cannot_resolve_file),
                            URLDecoder.decode(uri.toString(), "UTF-8")), 3);
                    // An unresolvable URI skips only that entry, and the rest of the batch is
                    // still imported.
                    continue;
                }

                if (ImportFilter.accepts(fd)) {
                    if (AdHelpers.getPlaylistType(fd) != 1) {
                        // A null or empty result adds nothing, so a file that yields no tracks
                        // does not stop the batch.
                        AbstractCollection imported = ImportUtils.importFromFile(context, fd, 0);
                        if (imported != null && imported.size() > 0) {
                            accumulatedTracks.addAll(imported);
                        }
                    } else {
                        MediaItem track = Messages.trackOf(context, fd);
                        if (track != null) {
                            accumulatedTracks.add(track);
                        }
                    }
                }
            }

            // The whole batch is sorted once and then added with a single addTracks call, rather
            // than track by track inside the loop.
            SortHelper.sortByCurrentOrder(context, accumulatedTracks);
            PlaylistManager.addTracks(accumulatedTracks, false);
            ActivityUtils.notifyInstances(PlaylistView.class, false);

            if (accumulatedTracks.size() > 0) {
                // After sorting, element 0 is the first track in the new order. It is looked up by
                // id in PlaylistManager.playlist so that selection and the view update use the
                // playlist's own entry, and nothing is selected if no entry has that id.
                MediaItem firstTrack = VuFactory.findById(accumulatedTracks.get(0).id, PlaylistManager.playlist);
                if (firstTrack != null) {
                    Messages.select(firstTrack);
                    PlaylistView view = Screens.find(PlaylistView.class);
                    if (view != null) {
                        view.onItemUpdated(firstTrack);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}

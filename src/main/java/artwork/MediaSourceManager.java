/*
 * Keeps the shared list of media sources in step with what a background resolve returns, and
 * passes the changes to listeners. ResolveSourcesTask gathers sources off the main thread.
 * onPostExecute then diffs them against the static sources list with subtractSources, applies
 * removals and additions, and re-sorts by id. It also rebuilds the catalog, clears both artwork
 * caches and notifies sources listeners. After each successful run it tries to deliver the artwork
 * request held in Screens.pendingArtwork.
 */
package artwork;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.activity.Catalogs;
import androidx.appcompat.widget.o_2;

import callbacks.CallbackList;
import cassette.CassetteInfo;
import app.catalog.CassetteNavigator;
import logging.ErrorLogger;
import app.result.Result;
import app.util.ShuffleOrder;

import com.google.android.gms.internal.ads.eu0;
import com.google.android.gms.internal.ads.Screens;

import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;

public final class MediaSourceManager {
    /**
     * Changed in onPostExecute, which AsyncTask runs on the main thread; after additions it is
     * sorted ascending by id.
     */
    public static final ArrayList<MediaSource> sources = new ArrayList<>();
    public static final SourcesChangedListeners sourcesListeners = new SourcesChangedListeners();

    public static final ArtworkReadyListeners artworkListeners = new ArtworkReadyListeners();

    public interface SourcesChangedListener {
        void onSourcesChanged();
    }

    public interface ArtworkReadyListener {
        void onArtworkReady(CassetteInfo request);
    }

    public static final class SourcesChangedListeners extends CallbackList<SourcesChangedListener> {
    }

    public static final class ArtworkReadyListeners extends CallbackList<ArtworkReadyListener> {
    }

    /**
     * Returns the entries of original that toSubstract does not hold unchanged. An entry stays if
     * no entry has its id, or if the entry with that id differs in path, artist or album (ignoring
     * case), year or type; name is not compared. Either list being null gives an empty result.
     * Example: original [1:/a, 2:/b] with toSubstract [1:/a, 2:/c] gives [2:/b].
     */
    public static ArrayList<MediaSource> subtractSources(ArrayList<MediaSource> original, ArrayList<MediaSource> toSubstract) {
        ArrayList<MediaSource> result = new ArrayList<>();
        if (original != null && toSubstract != null) {
            for (MediaSource source : original) {
                MediaSource match = null;
                for (MediaSource anotherSource : toSubstract)
                    if (anotherSource.id == source.id) {
                        match = anotherSource;
                        break;
                    }

                boolean matchExists = match != null;
                boolean oriMatch = matchExists;
                boolean matchSame = false;

                // equalsIgnoreCase is called on the original side, so path, artistName and
                // albumName of entries in original must be non-null.
                if (oriMatch)
                    matchSame = source.path.equalsIgnoreCase(match.path)
                            && source.artistName.equalsIgnoreCase(match.artistName)
                            && source.albumName.equalsIgnoreCase(match.albumName)
                            && source.year == match.year
                            && source.type == match.type;
                boolean sourceEligible = !matchSame;
                boolean add = sourceEligible;
                if (add)
                    result.add(source);
            }
        }
        return result;
    }

    public static final class ResolveSourcesTask extends AsyncTask<ArrayList<Void>, Void, Result<ArrayList<MediaSource>>> {
        public final WeakReference<Context> contextRef;

        /**
         * Runs on a background thread. A null Context yields a Result holding null, and any
         * exception is wrapped in the Result so that onPostExecute logs it.
         */
        @Override
        public final Result<ArrayList<MediaSource>> doInBackground(ArrayList<Void>[] param) {
            try {
                long start = System.currentTimeMillis();
                Context context = o_2.referent(contextRef);
                ArrayList<MediaSource> resolved;
                if (context != null) {
                    resolved = o_2.addOnPackages(context);
                    Result<ArrayList<MediaSource>> result = new Result<>(resolved);
                    long end = System.currentTimeMillis();
                    ErrorLogger.info("ExternalPackageResolver request, time(ms) = %s", end - start);
                    return result;
                } else {
                    resolved = null;
                }
                Result<ArrayList<MediaSource>> result = new Result<>(resolved);
                long end = System.currentTimeMillis();
                ErrorLogger.info("ExternalPackageResolver request, time(ms) = %s", end - start);
                return result;
            } catch (Exception ex) {
                return new Result<ArrayList<MediaSource>>(ex);
            }
        }

        @Override
        public final void onPostExecute(Result<ArrayList<MediaSource>> result) {
            try {
                // Only an error-free result is applied; a null value skips the diff but still
                // reaches deliverPendingArtwork.
                if (result.error == null) {
                    ArrayList<MediaSource> localMediaSources = sources;
                    ArrayList<MediaSource> newMediaSources = result.value;
                    if (newMediaSources != null) {
                        boolean allChanged = false;
                        // Removal runs first and drops entries that are missing or changed in the
                        // new list; removeAll matches them by identity, since they are the list's
                        // own objects.
                        ArrayList<MediaSource> removed = subtractSources(localMediaSources, newMediaSources);
                        if (removed.size() > 0) {
                            localMediaSources.removeAll(removed);
                            allChanged = true;
                        }
                        // Diffing against the already-pruned list re-adds changed entries with
                        // their new data. Example: local [1:/a] and new [1:/b] first remove 1:/a,
                        // then add 1:/b.
                        ArrayList<MediaSource> added = subtractSources(newMediaSources, localMediaSources);
                        if (added.size() > 0) {
                            localMediaSources.addAll(added);
                            Collections.sort(localMediaSources, new MediaSourceIdComparator());
                            allChanged = true;
                        }
                        if (allChanged) {
                            // The catalog items and the shuffle order are rebuilt together, so the
                            // shuffle length matches the new item count.
                            AbstractCollection libraryItems = eu0.fullCatalog();
                            CassetteNavigator catalog = Catalogs.navigator;
                            catalog.items = libraryItems;
                            ((ShuffleOrder) catalog.holder).reset(libraryItems.size());
                            try {
                                // Cache keys are source id plus image id, so cached images may no
                                // longer match the changed sources.
                                ArtworkLoader.primaryCache.clear();
                                ArtworkLoader.fallbackCache.clear();
                                Handler handler = new Handler(Looper.getMainLooper());
                                ArtworkNotifier currentTask = new ArtworkNotifier(handler);
                                // The thread only posts NotifyListenersTask to the main looper, so
                                // sources listeners run on the main thread.
                                Thread thread = new Thread(currentTask);
                                thread.start();
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    // Deliver artwork if needed
                    deliverPendingArtwork();
                } else { // error
                    ErrorLogger.log(result.error);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        /**
         * Reads the source id and track id from Screens.pendingArtwork. If both resolve to a
         * cassette, it posts that cassette to the artwork listeners on the main thread and clears
         * the pending pair. If either lookup fails, the pair is kept for a later resolve.
         */
        public static void deliverPendingArtwork() {
            Pair<Integer, Integer> pendingArt = Screens.pendingArtwork;
            if (pendingArt != null) {
                int sourceIndex = pendingArt.first;
                long trackId = pendingArt.second;

                MediaSource dataSource = null;
                for (MediaSource eachSource : sources) {
                    if (eachSource.id == sourceIndex) {
                        dataSource = eachSource;
                        break;
                    }
                }

                CassetteInfo artworkRequest = null;
                if (dataSource != null) {
                    ArrayList<CassetteInfo> cassettes = dataSource.items;
                    if (cassettes != null) {
                        for (CassetteInfo i : cassettes) {
                            if (i.trackId == trackId) {
                                artworkRequest = i;
                                break;
                            }
                        }
                    }
                }

                if (artworkRequest != null) {
                    try {
                        Handler handler = new Handler(Looper.getMainLooper());
                        ArtworkDeliveryTask currentTask = new ArtworkDeliveryTask(handler, artworkRequest);
                        Thread thread = new Thread(currentTask);
                        thread.start();
                    } catch (Exception ex) { ErrorLogger.log(ex); }

                    // Cleared even if starting the delivery thread threw, so this request is not
                    // tried again.
                    Screens.pendingArtwork = null;
                }
            }
        }

        /**
         * A weak reference lets the Context be collected while the task runs; doInBackground then
         * sees null.
         */
        public ResolveSourcesTask(Context context) { contextRef = new WeakReference<>(context); }
    }
}

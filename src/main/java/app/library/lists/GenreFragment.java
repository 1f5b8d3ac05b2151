/*
 * Shows a list of genres, either the whole library's or a scope read from the fragment arguments,
 * loading them in the background and letting the user add genre songs to the playlist.
 * onCreateView reads the page mode (a ContentScope) and a track id from the arguments, then
 * initViews finds the views; the framework's later onViewCreated call runs refresh, which starts
 * LoadGenresTask. For full content the task reuses the genre list cached in VuFactory.recentRows
 * when present; other scopes, or an empty cache, query AudioRepository.getGenres with the mode and
 * track id. The result becomes genres and a GenreAdapter, and the scroll position is saved and
 * restored per mode and track id. AddGenreTask and AddAllGenresTask fetch songs by genre id, sort
 * them and pass them to PlaylistManager.
 */
package app.library.lists;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import app.core.SortHelper;
import app.core.PlaylistManager;
import app.library.list.GenreAdapter;
import app.library.ui.SelectionActionFragment;
import app.model.StreamItem;
import app.player2.CommandDispatcher;
import app.result.Result;
import app.settings2.SettingsPrefs;
import app.ui4.ActivityUtils;
import app.ui4.ListPositionStore;
import app.vumeter.VuFactory;
import app.view.LibraryChangedEvent;
import media.audio.AudioRepository;
import playback.ContentScope;
import logging.ErrorLogger;
import tracks.TrackList;
import theme.ThemeUtils;

import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.ScreenMetrics;
import com.google.android.gms.internal.ads.Messages;
import com.google.android.gms.internal.ads.xj0;
import com.syterel.layouts.Activities.Library.ActivityGenreContent;

import java.util.ArrayList;

public class GenreFragment
extends SelectionActionFragment {
    public FragmentActivity activity;
    public View rootView5;
    public AbsListView listView6;
    public View waitingView;
    public ContentScope contentMode;
    public long trackId;
    public ArrayList<StreamItem> genres;

    @Override
    public final void refresh(boolean force) {
        try {
            // An installed adapter means the list is already loaded, so only a forced call
            // reloads.
            if (this.listView6.getAdapter() != null && !force) return;
            this.activity.getContentResolver();
            LoadGenresTask loadTask = this.new LoadGenresTask(this.rootView5.getContext(), this);
            // Loading is not started when no page mode is set
            if (this.contentMode == null) return;
            // Only full content passes the cache; any other mode passes null, so the task queries
            // the repository with that mode and track id.
            loadTask.execute(new ArrayList[]{this.contentMode == ContentScope.FullContent ? VuFactory.recentRows : null});
            return;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final String formatSelectionCount(int count, boolean plural) {
        // Passes the count and the singular, plural and many genre strings to ah.countText,
        // together with the plural flag.
        return ah.countText(this.requireContext(), count, com.syterel.compactcassette.R.string.genre, com.syterel.compactcassette.R.string.genres, com.syterel.compactcassette.R.string.genres_many, plural);
    }

    @Override
    public final int getSelectedCount() {
        // Picked rows in selection mode, otherwise every loaded genre, and 0 before the first
        // load.
        return this.selectionMode ? this.selectedCount : (this.genres != null ? this.genres.size() : 0);
    }

    @Override
    public final boolean selectItem(int position, boolean remove) {
        try {
            StreamItem item = (StreamItem)this.listView6.getAdapter().getItem(position);
            // A null row starts no task and returns false.
            if (item == null) return false;
            Context appContext = this.activity.getApplicationContext();
            this.activity.getContentResolver();
            AddGenreTask addGenreTask = this.new AddGenreTask(appContext);
            // AddGenreTask hands this flag to PlaylistManager.addTracks and, when it is set, also
            // sends PLAYLIST_UPDATED.
            addGenreTask.remove = remove;
            addGenreTask.execute(new StreamItem[]{item});
            if (remove) return true;
            // The genre title fills the message, which is shown only when adding.
            String string = String.format(this.getString(com.syterel.compactcassette.R.string.genre_added), item.title);
            Messages.show(this.requireContext(), string, 4);
            return true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public final boolean canAddSelection(boolean remove) {
        try {
            if (this.genres == null) return false;
            if (this.genres.size() <= 0) return false;
            // The task receives the list that filterSelected returns for the loaded genres.
            ArrayList arrayList = this.filterSelected(this.genres);
            Context appContext = this.activity.getApplicationContext();
            this.activity.getContentResolver();
            AddAllGenresTask addAllTask = this.new AddAllGenresTask(appContext);
            addAllTask.remove = remove;
            addAllTask.execute(new ArrayList[]{arrayList});
            return true;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public final void initViews() {
        try {
            this.onViewCreated(this.rootView5);
            // The alphabetical listing is shown only for full content with the setting on; a
            // scoped list never gets it.
            boolean abcListing = this.contentMode == ContentScope.FullContent && SettingsPrefs.isAbcListing();
            this.listVisible = abcListing;
            this.setListVisible(abcListing);
            this.listView6 = (AbsListView)this.rootView5.findViewById(com.syterel.compactcassette.R.id.list);
            this.listView6.setOnItemClickListener(this);
            this.listView6.setVisibility(View.INVISIBLE);
            this.waitingView = this.rootView5.findViewById(com.syterel.compactcassette.R.id.waiting);
            this.waitingView.setVisibility(View.INVISIBLE);
            return;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        try {
            if (this.selectionMode) {
                return;
            }
            if (adapterView == null) return;
            // Only a GenreAdapter, the type LoadGenresTask installs, is handled; other adapters
            // are ignored.
            if (!(adapterView.getAdapter() instanceof GenreAdapter)) return;
            StreamItem streamItem = (StreamItem)this.listView6.getAdapter().getItem(position);
            Intent intent = new Intent((Context)this.activity, ActivityGenreContent.class);
            // The clicked genre's id is sent under the track-music-id key to the genre content
            // screen.
            intent.putExtra("com.syterel.library.KEY_TRACK_MUSIC_ID", streamItem.id);
            this.startActivity(intent);
            return;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView5 = layoutInflater.inflate(ScreenMetrics.libraryListLayout(), viewGroup, false);
        try {
            this.activity = this.getActivity();
            // Full content is the default when there are no arguments; trackId then keeps its
            // field default of 0.
            this.contentMode = ContentScope.FullContent;
            Bundle arguments = getArguments();
            if (arguments != null) {
                // When arguments exist, a missing id gives -1, and a missing page mode gives null,
                // which later stops refresh from loading.
                this.trackId = arguments.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID", -1L);
                this.contentMode = (ContentScope)((Object)arguments.getSerializable("com.syterel.library.KEY_PAGE_MODE"));
            }
            this.initViews();
            return this.rootView5;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            return this.rootView5;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Mode and track id are saved with the key, matching the restore call in
            // LoadGenresTask.
            ListPositionStore.savePositionForMode(this.listView6, this.getPreferenceKey(), this.contentMode, this.trackId);
            return;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final String getPreferenceKey() {
        return GenreFragment.class.getSimpleName();
    }

    @Override
    public final void onSectionSelected(int position) {
        try {
            this.listView6.setSelection(position);
            return;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onDestroyView() {
        try {
            // Rows are released and the list unbound before super.onDestroyView, which runs even
            // if these steps fail.
            xj0.releaseRows(this.listView6);
            ThemeUtils.unbind(this.listView6);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Runs after onCreateView, so listView6 and contentMode are already set when refresh
        // checks them.
        this.refresh(false);
    }

    /**
     * Adds the songs of several genres to the playlist, optionally clearing it first.
     */
    public final class AddAllGenresTask
    extends AsyncTask<ArrayList<StreamItem>, Void, Result<Object>> {
        public boolean remove = false;
        public final Context context;

        @Override
        public final Result<Object> doInBackground(ArrayList<StreamItem> ... lists) {
            Result<Object> result;
            try {
                if (this.remove) {
                    // Replace mode clears first and then adds with false, so the playlist ends up
                    // holding only these genres' songs.
                    PlaylistManager.clearPlaylist();
                }
                ArrayList<StreamItem> list = lists[0];
                TrackList trackList = new TrackList();
                AudioRepository repository = SortHelper.getComponent(AudioRepository.class);
                if (list != null && repository != null) {
                    for (StreamItem genre : new ArrayList<>(list)) {
                        // Each genre's songs are fetched with the ContentByGenre scope and its id,
                        // appended in list order, then sorted once as a whole.
                        trackList.addAll(repository.getSongs(ContentScope.ContentByGenre, genre.id).toTrackList());
                    }
                    SortHelper.sortByCurrentOrder(this.context, trackList);
                    PlaylistManager.addTracks(trackList, false);
                }
                // The update command goes out only in replace mode, after the tracks are added.
                if (this.remove) {
                    CommandDispatcher.dispatch("PLAYLIST_UPDATED");
                }
                result = new Result<>(Boolean.TRUE);
            }
            catch (Exception e) {
                // The failure result carries FALSE and the exception; onPostExecute checks only
                // the error.
                result = new Result<>(Boolean.FALSE, e);
            }
            return result;
        }

        @Override
        public final void onPostExecute(Result<Object> result) {
            try {
                if (result.error == null) {
                    // On success LibraryChangedEvent instances are notified; otherwise the error
                    // is logged.
                    ActivityUtils.notifyInstances(LibraryChangedEvent.class, false);
                    return;
                }
                ErrorLogger.log(result.error);
                return;
            }
            catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        public AddAllGenresTask(Context appContext) {
            this.context = appContext;
        }
    }

    /**
     * Adds one genre's songs to the playlist, passing remove straight to
     * PlaylistManager.addTracks.
     */
    public final class AddGenreTask
    extends AsyncTask<StreamItem, Void, Result<TrackList>> {
        public boolean remove = false;
        public final Context context;

        @Override
        public final Result<TrackList> doInBackground(StreamItem ... items) {
            Result<TrackList> result;
            try {
                StreamItem genre = items[0];
                AudioRepository repository = SortHelper.getComponent(AudioRepository.class);
                TrackList trackList;
                if (genre != null && repository != null) {
                    trackList = repository.getSongs(ContentScope.ContentByGenre, genre.id).toTrackList();
                    SortHelper.sortByCurrentOrder(this.context, trackList);
                    PlaylistManager.addTracks(trackList, this.remove);
                    if (this.remove) {
                        CommandDispatcher.dispatch("PLAYLIST_UPDATED");
                    }
                } else {
                    // A null genre or missing repository yields a null list with no error, so
                    // listeners are still notified.
                    trackList = null;
                }
                result = new Result<>(trackList);
            }
            catch (Exception e) {
                result = new Result<>(e);
            }
            return result;
        }

        @Override
        public final void onPostExecute(Result<TrackList> result) {
            try {
                if (result.error == null) {
                    ActivityUtils.notifyInstances(LibraryChangedEvent.class, false);
                    return;
                }
                ErrorLogger.log(result.error);
                return;
            }
            catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        public AddGenreTask(Context appContext) {
            this.context = appContext;
        }
    }

    /**
     * Loads genres for the fragment's mode in the background and installs their adapter on the
     * main thread.
     */
    public final class LoadGenresTask
    extends AsyncTask<ArrayList<StreamItem>, Void, Result<GenreAdapter>> {
        public final GenreFragment fragment;
        public final Context context;

        @Override
        public final Result<GenreAdapter> doInBackground(ArrayList<StreamItem> ... lists) {
            GenreFragment genreFragment = this.fragment;
            try {
                ArrayList<StreamItem> list = lists[0];
                AudioRepository repository = SortHelper.getComponent(AudioRepository.class);
                // With a cached list passed in, no query runs; with neither a list nor a
                // repository, the adapter gets null.
                if (list == null && repository != null) {
                    list = repository.getGenres(genreFragment.contentMode, genreFragment.trackId).toList();
                }
                // Only the full genre list is cached
                if (genreFragment.contentMode == ContentScope.FullContent) {
                    VuFactory.recentRows = list;
                }
                // genres is written on the background thread, before onPostExecute reads it.
                genreFragment.genres = list;
                return new Result<>(new GenreAdapter(this.context, list, genreFragment.getPreferenceKey()));
            }
            catch (Exception e) {
                return new Result<>(e);
            }
        }

        @Override
        public final void onPreExecute() {
            GenreFragment genreFragment = this.fragment;
            genreFragment.listView6.setVisibility(View.INVISIBLE);
            // Runs on the main thread before loading: the list hides and the waiting view shows.
            genreFragment.waitingView.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPostExecute(Result<GenreAdapter> result) {
            try {
                if (result.error == null) {
                    GenreAdapter genreAdapter = result.value;
                    genreAdapter.listener = this.fragment;
                    this.fragment.listView6.setAdapter(genreAdapter);
                    this.fragment.listView6.setVisibility(View.VISIBLE);
                    this.fragment.waitingView.setVisibility(View.INVISIBLE);
                    // The position is restored after setAdapter, using the same mode and track id
                    // that onPause saves with.
                    ListPositionStore.restorePositionForMode(this.fragment.listView6, this.fragment.getPreferenceKey(), this.fragment.contentMode, this.fragment.trackId);
                    // genres is passed rather than the cache, because the cache is written only
                    // for full content.
                    this.fragment.loadItems(this.context, this.fragment.genres);
                    return;
                }
                // On failure both views stay hidden and the error is only logged.
                this.fragment.listView6.setVisibility(View.INVISIBLE);
                this.fragment.waitingView.setVisibility(View.INVISIBLE);
                ErrorLogger.log(result.error);
                return;
            }
            catch (Exception e) {
                ErrorLogger.log(e);
                return;
            }
        }

        @Override
        public final void onProgressUpdate(Void[] progress) {
        }

        public LoadGenresTask(Context appContext, GenreFragment genreFragment) {
            this.fragment = genreFragment;
            this.context = appContext;
        }
    }

}

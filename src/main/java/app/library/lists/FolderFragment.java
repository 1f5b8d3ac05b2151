/*
 * Shows the library's folders in a list, loading them on a background task and letting the user
 * push one folder, a selection or every folder's songs into the playlist. onCreateView stores the
 * activity and root view, and initViews finds the list and waiting views; the framework's later
 * onViewCreated call then runs refresh, which starts LoadFoldersTask. That task takes the folder
 * list cached in VuFactory.favoriteRows, or queries AudioRepository when the cache is null, stores
 * the result in both the cache and folders, and builds a PlaylistAdapter that onPostExecute
 * installs. selectItem and canAddSelection start AddFolderTask or AddAllFoldersTask, which look up
 * each folder's songs by path, sort them and hand them to PlaylistManager before notifying
 * LibraryChangedEvent instances.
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
import app.library.list.PlaylistAdapter;
import app.library.ui.SelectionActionFragment;
import app.model.FileEntry;
import app.player2.CommandDispatcher;
import app.result.Result;
import app.settings2.SettingsPrefs;
import app.ui4.ActivityUtils;
import app.ui4.ListPositionStore;
import app.vumeter.VuFactory;
import app.view.LibraryChangedEvent;
import media.audio.AudioRepository;
import logging.ErrorLogger;
import tracks.TrackList;
import theme.ThemeUtils;

import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.ScreenMetrics;
import com.google.android.gms.internal.ads.Messages;
import com.google.android.gms.internal.ads.xj0;
import com.syterel.layouts.Activities.Library.ActivityFolderContent;

import java.util.ArrayList;
import java.util.Iterator;

public class FolderFragment
extends SelectionActionFragment {
    public FragmentActivity activity;
    public View rootView4;
    public AbsListView listView5;
    public View waitingView;
    public ArrayList<FileEntry> folders;

    @Override
    public final void refresh(boolean force) {
        try {
            // The cached list is read first; when it is null, LoadFoldersTask queries the
            // repository instead, so the first load hits storage and later loads reuse the cache.
            ArrayList arrayList = VuFactory.favoriteRows;
            // An installed adapter means a load has already finished, so a non-forced call does
            // nothing; force reloads even then.
            if (this.listView5.getAdapter() != null && !force) return;
            this.activity.getContentResolver();
            // The task receives the root view's context for building the adapter and this fragment
            // for writing folders and updating views.
            LoadFoldersTask loadTask = this.new LoadFoldersTask(this.rootView4.getContext(), this);
            loadTask.execute(new ArrayList[]{arrayList});
            return;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final String formatSelectionCount(int count, boolean plural) {
        // Passes the count and the singular, plural and many folder strings to ah.countText,
        // together with the plural flag.
        return ah.countText(this.requireContext(), count, com.syterel.compactcassette.R.string.folder, com.syterel.compactcassette.R.string.folders, com.syterel.compactcassette.R.string.folders_many, plural);
    }

    @Override
    public final int getSelectedCount() {
        // In selection mode this is the number of picked rows; otherwise it is the total, for
        // example 12 loaded folders give 12, and 0 before the first load.
        return this.selectionMode ? this.selectedCount : (this.folders != null ? this.folders.size() : 0);
    }

    @Override
    public final boolean selectItem(int position, boolean remove) {
        try {
            // The position indexes the adapter installed by LoadFoldersTask; a null entry starts
            // no task but the method still returns true.
            FileEntry fileEntry = (FileEntry)this.listView5.getAdapter().getItem(position);
            if (fileEntry != null) {
                Context appContext = this.activity.getApplicationContext();
                this.activity.getContentResolver();
                AddFolderTask addFolderTask = this.new AddFolderTask(appContext);
                // AddFolderTask passes this flag as the second argument to
                // PlaylistManager.addTracks and, when it is set, also dispatches PLAYLIST_UPDATED.
                addFolderTask.remove = remove;
                addFolderTask.execute(new FileEntry[]{fileEntry});
                // The confirmation message with the folder name is shown only when adding, and it
                // appears as soon as the task starts, before it finishes.
                if (!remove) {
                    String string = String.format(this.getString(com.syterel.compactcassette.R.string.folder_added), fileEntry.name);
                    Messages.show(this.requireContext(), string, 4);
                }
            }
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
            // With no loaded or an empty folder list, no task starts and false is returned.
            if (this.folders == null) return false;
            if (this.folders.size() <= 0) return false;
            // The task gets the list that filterSelected returns for the loaded folders, not
            // necessarily the whole list.
            ArrayList arrayList = this.filterSelected(this.folders);
            Context appContext = this.activity.getApplicationContext();
            this.activity.getContentResolver();
            // The application context given to the task is what it passes to
            // SortHelper.sortByCurrentOrder.
            AddAllFoldersTask addAllTask = this.new AddAllFoldersTask(appContext);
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
            this.onViewCreated(this.rootView4);
            // The assignment stores the alphabetical-listing setting in listVisible and passes the
            // same value to setListVisible.
            this.setListVisible(this.listVisible = SettingsPrefs.isAbcListing());
            this.listView5 = (AbsListView)this.rootView4.findViewById(com.syterel.compactcassette.R.id.list);
            this.listView5.setOnItemClickListener(this);
            // Both views start hidden; LoadFoldersTask.onPreExecute shows the waiting view and
            // onPostExecute swaps it for the list.
            this.listView5.setVisibility(View.INVISIBLE);
            this.waitingView = this.rootView4.findViewById(com.syterel.compactcassette.R.id.waiting);
            this.waitingView.setVisibility(View.INVISIBLE);
            return;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The superclass sees every click, including in selection mode, before this method returns
        // early in that mode.
        super.onItemClick(adapterView, view, position, id);
        try {
            if (this.selectionMode) {
                return;
            }
            if (adapterView == null) return;
            // Only a PlaylistAdapter, the type LoadFoldersTask installs, is handled; any other
            // adapter leaves the click ignored.
            if (!(adapterView.getAdapter() instanceof PlaylistAdapter)) return;
            FileEntry fileEntry = (FileEntry)this.listView5.getAdapter().getItem(position);
            Intent intent = new Intent((Context)this.activity, ActivityFolderContent.class);
            // The folder path extra is filled from the entry's artist field, the same field the
            // add tasks pass to searchSongsByPath.
            intent.putExtra("com.syterel.library.KEY_FOLDER_PATH", fileEntry.artist);
            this.startActivity(intent);
            return;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // The scroll position is saved under getPreferenceKey with -1 as the id, the same pair
            // LoadFoldersTask passes to restorePosition.
            ListPositionStore.savePosition(this.listView5, this.getPreferenceKey(), -1L);
            return;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final String getPreferenceKey() {
        // The simple class name serves as both the position-store key and the adapter's preference
        // key.
        return FolderFragment.class.getSimpleName();
    }

    @Override
    public final void onSectionSelected(int position) {
        try {
            // The given position goes straight to setSelection, scrolling the list to that row.
            this.listView5.setSelection(position);
            return;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflation happens outside the try so the root view exists and is returned even when a
        // later step fails.
        this.rootView4 = layoutInflater.inflate(ScreenMetrics.libraryListLayout(), viewGroup, false);
        try {
            this.activity = this.getActivity();
            this.initViews();
            return this.rootView4;
        }
        catch (Exception e) {
            ErrorLogger.log(e);
            return this.rootView4;
        }
    }

    @Override
    public final void onDestroyView() {
        try {
            // Rows are released and the list unbound before the superclass destroys the view;
            // failures are only logged so super.onDestroyView still runs.
            xj0.releaseRows(this.listView5);
            ThemeUtils.unbind(this.listView5);
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroyView();
    }

    @Override
    public final int getDefaultTileMode() {
        return 1;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The framework calls this after onCreateView returns, so listView5 is set; refresh(false)
        // loads only when no adapter is installed yet.
        this.refresh(false);
    }

    /**
     * Adds the songs of several folders to the playlist in one step, optionally replacing the
     * playlist first.
     */
    public final class AddAllFoldersTask
    extends AsyncTask<ArrayList<FileEntry>, Void, Result<Object>> {
        public final Context context;
        public boolean remove;

        @Override
        public final Result<Object> doInBackground(ArrayList<FileEntry> ... lists) {
            Result<Object> result;
            try {
                // In replace mode the playlist is cleared up front and the tracks are then added
                // with false, so the selected folders' songs take its place.
                if (this.remove) {
                    PlaylistManager.clearPlaylist();
                }
                ArrayList<FileEntry> list = lists[0];
                TrackList trackList = new TrackList();
                AudioRepository repository = SortHelper.getComponent(AudioRepository.class);
                if (list != null && repository != null) {
                    // Iterating over a copy keeps changes to the caller's list during the
                    // background work from breaking this loop.
                    for (Iterator<FileEntry> iterator = new ArrayList<>(list).iterator(); iterator.hasNext();) {
                        FileEntry entry = iterator.next();
                        // Each entry's artist field is used as the path; results are appended in
                        // list order, so folders A then B give A's songs followed by B's.
                        trackList.addAll(repository.searchSongsByPath(entry.artist).toTrackList());
                    }
                    // The combined list is sorted once, so the final order follows SortHelper's
                    // current order rather than folder order.
                    SortHelper.sortByCurrentOrder(this.context, trackList);
                    PlaylistManager.addTracks(trackList, false);
                }
                // PLAYLIST_UPDATED is sent only in replace mode, after the tracks have been added.
                if (this.remove) {
                    CommandDispatcher.dispatch("PLAYLIST_UPDATED");
                }
                // A missing repository or null list still yields TRUE with no error, so
                // onPostExecute sends the change notice.
                result = new Result<>(Boolean.TRUE);
            }
            catch (Exception e) {
                result = new Result<>(Boolean.FALSE, e);
            }
            return result;
        }

        @Override
        public final void onPostExecute(Result<Object> result) {
            try {
                if (result.error == null) {
                    // LibraryChangedEvent instances are notified only when no error was captured;
                    // otherwise the error is just logged.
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

        public AddAllFoldersTask(Context appContext) {
            this.context = appContext;
            // Adding is the default; callers set remove after construction and before execute.
            this.remove = false;
        }
    }

    /**
     * Adds one folder's songs to the playlist, passing the remove flag straight to
     * PlaylistManager.addTracks.
     */
    public final class AddFolderTask
    extends AsyncTask<FileEntry, Void, Result<TrackList>> {
        public boolean remove;
        public final Context context;

        @Override
        public final Result<TrackList> doInBackground(FileEntry ... entries) {
            Result<TrackList> result;
            try {
                AudioRepository repository = SortHelper.getComponent(AudioRepository.class);
                FileEntry entry = entries[0];
                TrackList trackList;
                if (entry != null && repository != null) {
                    // The folder's artist field is the path searched, the same field sent as the
                    // folder path when an entry is clicked.
                    trackList = repository.searchSongsByPath(entry.artist).toTrackList();
                    SortHelper.sortByCurrentOrder(this.context, trackList);
                    PlaylistManager.addTracks(trackList, this.remove);
                    if (this.remove) {
                        CommandDispatcher.dispatch("PLAYLIST_UPDATED");
                    }
                } else {
                    // A null entry or missing repository gives a null track list without an error,
                    // so onPostExecute still notifies listeners.
                    trackList = null;
                }
                result = new Result<>(trackList);
            }
            catch (Exception e) {
                // Any exception becomes the result's error, which onPostExecute logs on the main
                // thread.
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

        public AddFolderTask(Context appContext) {
            this.context = appContext;
        }
    }

    /**
     * Loads the folder list in the background and installs its adapter on the main thread.
     */
    public final class LoadFoldersTask
    extends AsyncTask<ArrayList<FileEntry>, Void, Result<PlaylistAdapter>> {
        public final FolderFragment fragment;
        public final Context context;

        @Override
        public final Result<PlaylistAdapter> doInBackground(ArrayList<FileEntry> ... lists) {
            FolderFragment folderFragment = this.fragment;
            Result<PlaylistAdapter> result;
            try {
                ArrayList<FileEntry> list = lists[0];
                AudioRepository repository = SortHelper.getComponent(AudioRepository.class);
                // A repository query happens only when no cached list was passed; if the
                // repository is also missing, the list stays null and the adapter is built with
                // null.
                if (list == null && repository != null) {
                    list = repository.getFolders();
                }
                // Writing the static cache lets later refreshes, in this or any new fragment, skip
                // the query; folders is written here on the background thread.
                VuFactory.favoriteRows = list;
                folderFragment.folders = list;
                result = new Result<>(new PlaylistAdapter(this.context, list, folderFragment.getPreferenceKey()));
            }
            catch (Exception e) {
                result = new Result<>(e);
            }
            return result;
        }

        @Override
        public final void onPreExecute() {
            FolderFragment folderFragment = this.fragment;
            // Runs on the main thread before the background work: the list hides and the waiting
            // view shows.
            folderFragment.listView5.setVisibility(View.INVISIBLE);
            folderFragment.waitingView.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPostExecute(Result<PlaylistAdapter> result) {
            try {
                if (result.error == null) {
                    PlaylistAdapter playlistAdapter = result.value;
                    // The fragment is set as the adapter's listener before the adapter is attached
                    // to the list.
                    playlistAdapter.listener = this.fragment;
                    this.fragment.listView5.setAdapter(playlistAdapter);
                    this.fragment.listView5.setVisibility(View.VISIBLE);
                    this.fragment.waitingView.setVisibility(View.INVISIBLE);
                    // The position is restored after setAdapter so the saved row exists to scroll
                    // to.
                    ListPositionStore.restorePosition(this.fragment.listView5, this.fragment.getPreferenceKey(), -1L);
                    // The static cache passed here is the same list the background step stored in
                    // folders.
                    this.fragment.loadItems(this.context, VuFactory.favoriteRows);
                    return;
                }
                // On failure both views stay hidden and the error is only logged.
                this.fragment.listView5.setVisibility(View.INVISIBLE);
                this.fragment.waitingView.setVisibility(View.INVISIBLE);
                ErrorLogger.log(result.error);
                return;
            }
            catch (Exception e) {
                ErrorLogger.log(e);
                return;
            }
        }

        /**
         * No progress is ever published, so this stays empty.
         */
        @Override
        public final void onProgressUpdate(Void[] progress) {
        }

        public LoadFoldersTask(Context appContext, FolderFragment folderFragment) {
            this.fragment = folderFragment;
            this.context = appContext;
        }
    }

}

/*
 * Shows the library's albums in a list and turns taps and selections into playlist additions or
 * album pages. refresh starts LoadAlbumsTask, which hides the list behind the waiting view and
 * fetches albums for pageMode and selectedId off the main thread, unless a stored full list is
 * passed in. It then builds an AlbumAdapter, attaches it and restores the scroll position.
 * onCreateView must run first, since it reads the arguments and finds listView3 and waitingView,
 * which every later step uses. One album goes to the playlist through AddAlbumToPlaylistTask and a
 * selection through AddAlbumsToPlaylistTask; both notify LibraryChangedEvent instances on success.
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

import logging.ErrorLogger;

import app.vumeter.VuFactory;
import app.core.PlaylistManager;
import app.core.SortHelper;
import app.library.list.AlbumAdapter;
import app.library.ui.SelectionActionFragment;
import app.model.SongEntry;
import app.player2.CommandDispatcher;
import app.result.Result;
import app.settings2.SettingsPrefs;
import app.ui4.ActivityUtils;
import app.ui4.ListPositionStore;
import app.view.LibraryChangedEvent;

import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.ScreenMetrics;
import com.google.android.gms.internal.ads.Messages;
import com.google.android.gms.internal.ads.xj0;
import com.syterel.compactcassette.R;
import com.syterel.layouts.Activities.Library.ActivityAlbumContent;

import tracks.TrackList;

import java.util.ArrayList;

import media.audio.AudioRepository;

import theme.ThemeUtils;

import playback.ContentScope;

public class AlbumListFragment extends SelectionActionFragment {

    public FragmentActivity activity;
    public AbsListView listView3;
    /**
     * Albums from the last load, set by LoadAlbumsTask before the adapter is built;
     * getSelectedCount and canAddSelection read it and treat null as nothing loaded.
     */
    public ArrayList<SongEntry> items;
    /**
     * Read from the arguments, -1 when its key is missing and 0 when there are no arguments at
     * all; with pageMode it picks which albums are queried and which saved scroll position
     * applies.
     */
    public long selectedId;
    /**
     * FullContent unless the arguments say otherwise; in FullContent the loaded list is stored in
     * VuFactory.pendingRows and handed back by the next refresh.
     */
    public ContentScope pageMode;

    public View rootView2;
    /**
     * Visible only while LoadAlbumsTask runs; hidden again on both success and failure.
     */
    public View waitingView;

    /**
     * Loads the album list and its adapter for the owning fragment; the background step returns a
     * Result holding either the adapter or the exception, and onPostExecute applies it on the main
     * thread.
     */
    public final class LoadAlbumsTask extends AsyncTask<ArrayList<SongEntry>, Void, Result<AlbumAdapter>>
    {
        public final AlbumListFragment albumFragment;
        public final Context context;

        public LoadAlbumsTask(Context context, AlbumListFragment albumFragment)
        {
            this.albumFragment = albumFragment;
            this.context = context;
        }

        @Override
        public final void onPreExecute()
        {
            // Runs on the main thread before the query, so the list stays hidden behind the
            // waiting view until an adapter is ready.
            AlbumListFragment af = this.albumFragment;
            af.listView3.setVisibility(View.INVISIBLE);
            af.waitingView.setVisibility(View.VISIBLE);
        }

        @Override
        public final Result<AlbumAdapter> doInBackground(ArrayList<SongEntry>... params)
        {
            ArrayList<SongEntry> data = null;
            try
            {
                 // refresh passes VuFactory.pendingRows here in FullContent mode and null in every
                 // other mode.
                 data = params[0];
                 AudioRepository audio = SortHelper.getComponent(AudioRepository.class);
                 AlbumListFragment albumFragment = this.albumFragment;

                 // Query only when no cached list was handed in
                 if (data == null && audio != null)
                 {
                     data = audio.getAlbums(albumFragment.pageMode, albumFragment.selectedId).toAlbumList();
                 }

                 // Only the full list is stored, so loading one album page never overwrites it;
                 // the next FullContent refresh passes it back as params[0] and the query is
                 // skipped.
                 if (albumFragment.pageMode == ContentScope.FullContent)
                 {
                    VuFactory.pendingRows = data;
                 }

                 // Set before the adapter is built so onPostExecute can hand the same list to
                 // loadItems; if nothing was passed and no repository is found, data stays null
                 // and the adapter is built from null.
                 albumFragment.items = data;
                 AlbumAdapter adapter = new AlbumAdapter(context, data, albumFragment.getPreferenceKey());
                 return new Result(adapter);
            }
            catch (Exception ex)
            {
                // Any failure, including one from the query, travels back inside the Result so
                // onPostExecute can log it on the main thread.
                return new Result(ex);
            }
        }

        @Override
        public final void onPostExecute(Result<AlbumAdapter> result)
        {
            try
            {
                AlbumListFragment afrag = this.albumFragment;
                if (result.error == null)
                {
                    // The adapter reports back to this fragment through listener, which is set
                    // before the adapter is attached to the list.
                    result.value.listener = afrag;
                    afrag.listView3.setAdapter(result.value);
                    afrag.listView3.setVisibility(View.VISIBLE);
                    afrag.waitingView.setVisibility(View.INVISIBLE);
                    // Restores the position onPause saved under the same key, mode and id, and
                    // only after the adapter is attached so the list has rows to scroll to.
                    ListPositionStore.restorePositionForMode(afrag.listView3, afrag.getPreferenceKey(), afrag.pageMode, afrag.selectedId);
                    afrag.loadItems(this.context, afrag.items);
                }
                else
                {
                    // On failure both views are hidden, leaving the area blank instead of a
                    // waiting view that never ends.
                    afrag.listView3.setVisibility(View.INVISIBLE);
                    afrag.waitingView.setVisibility(View.INVISIBLE);
                    ErrorLogger.log(result.error);
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Starts a load only when the list has no adapter yet or checkExisting is true; onViewCreated
     * passes false, so the first view load fetches and any later reload must pass true.
     */
    @Override
    public final void refresh(boolean checkExisting)
    {
        try
        {
            AbsListView adp = listView3;
            android.widget.ListAdapter adapter = adp.getAdapter();
            if (adapter == null || checkExisting)
            {
                activity.getContentResolver();
                Context context = rootView2.getContext();
                AsyncTask task = new LoadAlbumsTask(context, this);

                // Full content reuses the cached list; other modes always query
                if (pageMode == ContentScope.FullContent)
                {
                    // Even with checkExisting true, FullContent passes a non-null stored list, so
                    // the repository is queried again only while pendingRows is null.
                    task.execute(new ArrayList[] { VuFactory.pendingRows } );
                }
                else
                {
                    task.execute(new ArrayList[] { null } );
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Hands length, capitalize and the album, albums and albums_many string ids to ah.countText
     * and returns its text unchanged.
     */
    @Override
    public final String formatSelectionCount(int length, boolean capitalize)
    {
        Context context = this.requireContext();
        return ah.countText(context, length,
                R.string.album, R.string.albums, R.string.albums_many,
                capitalize
            );
    }

    /**
     * In selection mode returns the base class's selectedCount; otherwise the number of loaded
     * albums, which is 0 before the first load finishes or when it produced null.
     */
    @Override
    public final int getSelectedCount()
    {
        AlbumListFragment af = this;
        if (af.selectionMode)
        {
            return af.selectedCount;
        }

        return this.items != null
            ? this.items.size()
            : 0;
    }

    /**
     * Adds every song of one album to the playlist in the background; notifyUpdate, set by
     * selectItem from skipUI, goes to PlaylistManager.addTracks and also decides whether
     * PLAYLIST_UPDATED is dispatched.
     */
    public final class AddAlbumToPlaylistTask extends AsyncTask<SongEntry, Integer, Result<TrackList>>
    {
        public boolean notifyUpdate;
        public final Context context;

        public AddAlbumToPlaylistTask(Context context)
        {
            this.context = context;
            this.notifyUpdate = false;
        }

        @Override
        public final Result<TrackList> doInBackground(SongEntry... params)
        {
            TrackList result = null;

            try
            {
                SongEntry album = params[0];
                AudioRepository audio = SortHelper.getComponent(AudioRepository.class);

                // With a null album or no repository nothing is added and the Result holds null,
                // which onPostExecute still counts as success.
                if (album != null && audio != null)
                {
                    result = audio.getSongs(ContentScope.ContentByAlbum, album.id).toTrackList();
                    // Sorted before adding, so the songs enter the playlist in the current sort
                    // order rather than query order.
                    SortHelper.sortByCurrentOrder(this.context, result);
                    PlaylistManager.addTracks(result, this.notifyUpdate);
                    if (this.notifyUpdate)
                    {
                        CommandDispatcher.dispatch("PLAYLIST_UPDATED");
                    }
                }

                return new Result(result);
            }
            catch (Exception ex)
            {
                return new Result(ex);
            }
        }

        @Override
        public final void onPostExecute(Result<TrackList> result)
        {
            try
            {
                if (result.error == null)
                {
                    // Instances are notified after every error-free run, including one that found
                    // nothing to add.
                    ActivityUtils.notifyInstances(LibraryChangedEvent.class, false);
                }
                else
                {
                    ErrorLogger.log(result.error);
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Adds the album at position and returns true once the task has started; returns false when
     * the adapter yields null or anything throws. With skipUI true no message is shown, and with
     * false the album_added format is filled with the title, so a title of Blue puts Blue into its
     * placeholder.
     */
    @Override
    public final boolean selectItem(int position, boolean skipUI)
    {
        try
        {
            SongEntry album = (SongEntry)listView3.getAdapter().getItem(position);
            if ( album != null)
            {
                Context context = this.activity.getApplicationContext();
                this.activity.getContentResolver();
                AddAlbumToPlaylistTask task = new AddAlbumToPlaylistTask(context);
                task.notifyUpdate = skipUI;
                task.execute(new SongEntry[] { album } );
                if (!skipUI)
                {
                    String message;
                    message = String.format(
                             getString(R.string.album_added),
                            album.title
                    );
                    Messages.show(requireContext(), message, 4);
                }
                return true;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return false;
    }

    /**
     * Adds the songs of several albums as one batch. With notifyUpdate true the playlist is
     * cleared first and PLAYLIST_UPDATED is dispatched at the end, so the selection replaces the
     * playlist; with false the songs are appended and nothing is dispatched.
     */
    public final class AddAlbumsToPlaylistTask extends AsyncTask<ArrayList<SongEntry>, Integer, Result<Boolean>>
    {
        public final Context context;
        public boolean notifyUpdate;

        public AddAlbumsToPlaylistTask(Context context)
        {
            this.context = context;
            this.notifyUpdate = false;
        }

        @Override
        public final Result<Boolean> doInBackground(ArrayList<SongEntry>... params)
        {
            try
            {
                if (this.notifyUpdate)
                {
                    PlaylistManager.clearPlaylist();
                }

                ArrayList<SongEntry> albums = params[0];
                TrackList tracks = new TrackList();

                AudioRepository audio = SortHelper.getComponent(AudioRepository.class);

                if (albums != null && audio != null)
                {
                    // Iterates over a copy so changes to the passed list while the queries run do
                    // not disturb the loop.
                    ArrayList<SongEntry> clone = new ArrayList(albums);
                    for (SongEntry album : clone)
                    {
                        // Songs of all albums are gathered first and sorted once below; albums of
                        // 3 and 5 songs give one list of 8 ordered by the sort, not kept album by
                        // album.
                        TrackList albumTracks =
                            audio.getSongs(ContentScope.ContentByAlbum, album.id).toTrackList();
                        tracks.addAll(albumTracks);
                    }

                    SortHelper.sortByCurrentOrder(this.context, tracks);
                    // addTracks always gets false here; whether PLAYLIST_UPDATED follows depends
                    // on notifyUpdate alone.
                    PlaylistManager.addTracks(tracks, false);
                }

                // With notifyUpdate true this runs even when albums or the repository was null,
                // after the playlist was already cleared.
                if (this.notifyUpdate)
                {
                    CommandDispatcher.dispatch("PLAYLIST_UPDATED");
                }

                return new Result(true);
            }
            catch (Exception ex)
            {
                // Failure returns false together with the exception, which onPostExecute logs.
                return new Result(false, ex);
            }
        }

        @Override
        public final void onPostExecute(Result<Boolean> result)
        {
            try
            {
                if (result.error == null)
                {
                    ActivityUtils.notifyInstances(LibraryChangedEvent.class, false);
                }
                else
                {
                    ErrorLogger.log(result.error);
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }
    }

    /**
     * Returns false without starting anything when no albums are loaded; otherwise it passes the
     * list from filterSelected to AddAlbumsToPlaylistTask and returns true even if that list is
     * empty. skipUI becomes notifyUpdate, so true replaces the playlist and false appends to it.
     */
    @Override
    public final boolean canAddSelection(boolean skipUI)
    {
        try
        {
            if (this.items != null && this.items.size() > 0)
                {
                ArrayList<SongEntry> clone = this.filterSelected(this.items);
                Context context = this.activity.getApplicationContext();
                this.activity.getContentResolver();
                AddAlbumsToPlaylistTask task = new AddAlbumsToPlaylistTask(context);
                task.notifyUpdate = skipUI;
                task.execute(new ArrayList[] {clone} );
                return true;
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return false;
    }

    /**
     * Must run after rootView2 is inflated, since it looks up both views in it; both start hidden
     * and LoadAlbumsTask decides which one to reveal.
     */
    public final void setupViews()
    {
        try
        {
            super.onViewCreated(this.rootView2);

            // True only in FullContent with SettingsPrefs.isAbcListing() on; every other mode
            // passes false to setListVisible.
            this.listVisible = pageMode == ContentScope.FullContent
                && SettingsPrefs.isAbcListing();

            setListVisible(this.listVisible);

            this.listView3 = (AbsListView)this.rootView2.findViewById(R.id.list);

            // The fragment is the click listener, so taps reach onItemClick below.
            this.listView3.setOnItemClickListener(this);
            this.listView3.setVisibility(View.INVISIBLE);

            this.waitingView = this.rootView2.findViewById(R.id.waiting);
            this.waitingView.setVisibility(View.INVISIBLE);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The base class handles the click first; in selection mode that is the whole effect and no
     * album page opens. Otherwise the tapped album's id is sent to ActivityAlbumContent under the
     * track music id key.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemClick(parent, view, position, id);
        try
        {
            if (selectionMode)
            {
                return;
            }

            // The adapter type is checked because the item is cast to SongEntry below.
            if (parent != null && parent.getAdapter() instanceof AlbumAdapter)
            {
                SongEntry album = null;

                album = (SongEntry) this.listView3.getAdapter().getItem(position);

                Intent intent = new Intent(this.activity, ActivityAlbumContent.class);

                intent.putExtra(
                        "com.syterel.library.KEY_TRACK_MUSIC_ID",
                            album.id);

                startActivity(intent);
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // Inflated outside the try block so a view is still returned when reading arguments or
        // setting up views fails.
        this.rootView2 = inflater.inflate(ScreenMetrics.libraryListLayout(), container, false);

        try
        {
            this.activity = this.getActivity();
            this.pageMode = ContentScope.FullContent;

            Bundle args = getArguments();
            // When arguments exist, pageMode becomes whatever is stored under the page mode key,
            // replacing the FullContent default, so callers passing arguments must include it.
            if (args != null)
            {
                selectedId = args.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID", -1);
                pageMode = (ContentScope)args.getSerializable("com.syterel.library.KEY_PAGE_MODE");
            }

            setupViews();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return this.rootView2;
    }

    @Override
    public final void onPause() {
        super.onPause();
        try
        {
            // The class's simple name equals getPreferenceKey, so this saves under the same key,
            // mode and id that LoadAlbumsTask restores from.
            ListPositionStore.savePositionForMode(
                            this.listView3, AlbumListFragment.class.getSimpleName(),
                            this.pageMode,
                            selectedId);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Both parameters are ignored; views were set up in onCreateView, so this only triggers
        // the first load.
        this.refresh(false);
    }

    /**
     * Key shared by the adapter, the scroll-position store and onPause.
     */
    @Override
    public final String getPreferenceKey()
    {
        return AlbumListFragment.class.getSimpleName();
    }

    @Override
    public final void onSectionSelected(int position)
    {
        try
        {
            // Scrolls the list to position; a call before listView3 exists throws and is only
            // logged.
            this.listView3.setSelection(position);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onDestroyView()
    {
        try
        {
            AbsListView listView = this.listView3;
            // The list is released while listView3 still refers to this view's list, before the
            // base class tears the view down.
            xj0.releaseRows(listView);
            ThemeUtils.releaseList(listView);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        super.onDestroyView();
    }
}

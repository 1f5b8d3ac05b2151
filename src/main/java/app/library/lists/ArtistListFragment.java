/*
 * Shows the library's artists in a list and turns taps and selections into playlist additions or
 * artist pages. refresh starts LoadArtistsTask, which hides the list behind the waiting view and
 * fetches artists for pageMode and selectedId off the main thread, unless a stored full list is
 * passed in. It then builds an ArtistAdapter, re-applies any search text, attaches the adapter and
 * restores the scroll position. onCreateView must run first, since it reads the arguments and
 * finds listView4 and waitingView, which every later step uses. One artist goes to the playlist
 * through AddArtistToPlaylistTask and a selection through AddArtistsToPlaylistTask; both notify
 * LibraryChangedEvent instances on success.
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
import app.library.list.ArtistAdapter;
import app.library.ui.SelectionActionFragment;
import app.model.ArtistEntry;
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
import com.syterel.layouts.Activities.Library.ActivityArtistContent;

import tracks.TrackList;

import java.util.ArrayList;

import media.audio.AudioRepository;

import theme.ThemeUtils;

import playback.ContentScope;

public class ArtistListFragment extends SelectionActionFragment {

    /**
     * Read from the arguments, -1 when its key is missing and 0 when there are no arguments; with
     * pageMode it picks which artists are queried and where onPause saves the position.
     */
    public long selectedId;
    /**
     * FullContent unless the arguments say otherwise; in FullContent the loaded list is stored in
     * VuFactory.historyRows and handed back by the next refresh.
     */
    public ContentScope pageMode;
    /**
     * Artists from the last load, written by LoadArtistsTask before the adapter is built; null
     * means nothing loaded yet.
     */
    public ArrayList<ArtistEntry> items;

    public FragmentActivity activity;
    public View rootView3;
    public AbsListView listView4;

    /**
     * Visible only while LoadArtistsTask runs; hidden again on success and on failure.
     */
    public View waitingView;

    /**
     * Loads the artist list and its adapter for the owning fragment; the background step returns a
     * Result holding the adapter or the exception, and onPostExecute applies it on the main
     * thread.
     */
    public final class LoadArtistsTask extends AsyncTask<ArrayList<ArtistEntry>, Void, Result<ArtistAdapter>>
    {
        public final ArtistListFragment artistFragment;
        public final Context context;

        public LoadArtistsTask(Context context, ArtistListFragment artistFragment)
        {
            this.artistFragment = artistFragment;
            this.context = context;
        }

        @Override
        public final void onPreExecute()
        {
            // Runs on the main thread before the query, hiding the list behind the waiting view
            // until an adapter is ready.
            ArtistListFragment af = this.artistFragment;
            af.listView4.setVisibility(View.INVISIBLE);
            af.waitingView.setVisibility(View.VISIBLE);
        }

        @Override
        public final Result<ArtistAdapter> doInBackground(ArrayList<ArtistEntry>... params)
        {
            ArrayList<ArtistEntry> data = null;
            try
            {
                // refresh passes VuFactory.historyRows here in FullContent mode and null in every
                // other mode.
                data = params[0];
                AudioRepository audio = SortHelper.getComponent(AudioRepository.class);
                ArtistListFragment artistFragment = this.artistFragment;

                // Query only when no cached list was handed in
                if (data == null && audio != null)
                {
                    data = audio.getArtists(artistFragment.pageMode, artistFragment.selectedId).toArtistList();
                }

                // Only the full list is stored, so an artist page for one id never overwrites it,
                // and the next FullContent refresh skips the query.
                if (artistFragment.pageMode == ContentScope.FullContent)
                {
                    VuFactory.historyRows = data;
                }

                // Set before the adapter is built so onPostExecute hands the same list to
                // loadItems; with nothing passed and no repository, data stays null and the
                // adapter is built from null.
                artistFragment.items = data;
                ArtistAdapter adapter = new ArtistAdapter(context, data, artistFragment.getPreferenceKey());
                return new Result(adapter);
            }
            catch (Exception ex)
            {
                // Failures, the query's included, come back inside the Result so onPostExecute can
                // log them on the main thread.
                return new Result(ex);
            }
        }

        @Override
        public final void onPostExecute(Result<ArtistAdapter> result)
        {
            try
            {
                ArtistListFragment af = this.artistFragment;
                if (result.error == null)
                {
                    ArtistAdapter adpt = result.value;
                    // Re-apply the current search criteria to the new adapter
                    if (adpt != null && !af.searchView.getCriteria().isEmpty())
                    {
                        // With empty criteria no filter is started and the adapter keeps every
                        // loaded artist.
                        adpt.getFilter().filter(af.searchView.getCriteria());
                    }

                    // The fragment becomes the adapter's listener before the adapter is attached
                    // to the list.
                    adpt.listener = af;
                    af.listView4.setAdapter(adpt);
                    af.listView4.setVisibility(View.VISIBLE);
                    af.waitingView.setVisibility(View.INVISIBLE);
                    // Unlike albums, the scroll position is restored by the key alone, not per
                    // mode, while onPause saves it per mode.
                    ListPositionStore.restorePosition(af.listView4, af.getPreferenceKey(), -1L);
                    // loadItems gets the same list the adapter was built from, set in
                    // doInBackground.
                    af.loadItems(this.context, af.items);
                }
                else
                {
                    // On failure both views are hidden, leaving the area blank instead of a
                    // waiting view that never ends.
                    af.listView4.setVisibility(View.INVISIBLE);
                    af.waitingView.setVisibility(View.INVISIBLE);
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
     * Loads only when the list has no adapter yet or checkExisting is true; onViewCreated passes
     * false, so only the first view load fetches unless a caller passes true.
     */
    @Override
    public final void refresh(boolean checkExisting)
    {
        try
        {
            AbsListView list = this.listView4;
            if (list.getAdapter() == null || checkExisting)
            {
                activity.getContentResolver();
                Context context = rootView3.getContext();

                AsyncTask task = new LoadArtistsTask(context, this);

                // Full content reuses the cached list; other modes always query
                if (pageMode == ContentScope.FullContent)
                {
                    // Even with checkExisting true, a non-null stored list is passed, so
                    // FullContent queries again only while historyRows is null.
                    task.execute(new ArrayList[] { VuFactory.historyRows } );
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
     * Hands length, capitalize and the artist, artists and artists_many string ids to ah.countText
     * and returns its text unchanged.
     */
    @Override
    public final String formatSelectionCount(int length, boolean capitalize)
    {
        Context context = this.requireContext();
        return ah.countText(context, length,
                R.string.artist, R.string.artists, R.string.artists_many,
                capitalize
            );
    }

    /**
     * In selection mode returns the base class's selectedCount; otherwise the number of loaded
     * artists, 0 while items is null.
     */
    @Override
    public final int getSelectedCount()
    {
        ArtistListFragment af = this;
        if (af.selectionMode)
        {
            return af.selectedCount;
        }

        return this.items != null
            ? this.items.size()
            : 0;
    }

    /**
     * Adds every song of one artist to the playlist in the background; notifyUpdate, set by
     * selectItem from skipUI, goes to PlaylistManager.addTracks and decides whether
     * PLAYLIST_UPDATED is dispatched.
     */
    public final class AddArtistToPlaylistTask extends AsyncTask<ArtistEntry, Integer, Result<TrackList>>
    {
        public boolean notifyUpdate;
        public final Context context;

        public AddArtistToPlaylistTask(Context context)
        {
            this.context = context;
            this.notifyUpdate = false;
        }

        @Override
        public final Result<TrackList> doInBackground(ArtistEntry... params)
        {
            TrackList result = null;
            try
            {
                ArtistEntry artist = params[0];
                AudioRepository audio = SortHelper.getComponent(AudioRepository.class);

                // With a null artist or no repository nothing is added and the Result holds null,
                // which onPostExecute treats as success.
                if (artist != null && audio != null)
                {
                    result = audio.getSongs(ContentScope.ContentByArtist, artist.id).toTrackList();
                    // Sorted before adding so the songs enter the playlist in the current sort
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
                    // Runs after every error-free add, even one that found no songs.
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
     * Adds the artist at position and returns true once the task has started; returns false when
     * the adapter yields null or anything throws. With skipUI false the artist_added format is
     * filled with the artist's title and shown; with true nothing is shown and the task dispatches
     * PLAYLIST_UPDATED itself.
     */
    @Override
    public final boolean selectItem(int position, boolean skipUI)
    {
        try
        {
            ArtistEntry artist = (ArtistEntry)listView4
                .getAdapter()
                .getItem(position);

            if (artist != null)
            {
                Context context = this.activity.getApplicationContext();
                this.activity.getContentResolver();
                AddArtistToPlaylistTask task = new AddArtistToPlaylistTask(context);
                task.notifyUpdate = skipUI;
                task.execute(new ArtistEntry[] { artist });

                if (!skipUI)
                {
                    String message;
                    message = String.format(
                             getString(R.string.artist_added),
                            artist.title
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
     * Adds the songs of several artists as one batch. With notifyUpdate true the playlist is
     * cleared first and PLAYLIST_UPDATED is dispatched at the end, so the selection replaces the
     * playlist; with false the songs are appended and nothing is dispatched.
     */
    public final class AddArtistsToPlaylistTask extends AsyncTask<ArrayList<ArtistEntry>, Integer, Result<Boolean>>
    {
        public final Context context;
        public boolean notifyUpdate;

        public AddArtistsToPlaylistTask(Context context)
        {
            this.context = context;
            this.notifyUpdate = false;
        }

        @Override
        public final Result<Boolean> doInBackground(ArrayList<ArtistEntry>... params)
        {
            try
            {
                if (this.notifyUpdate)
                {
                    PlaylistManager.clearPlaylist();
                }

                ArrayList<ArtistEntry> artists = params[0];
                TrackList tracks = new TrackList();

                AudioRepository audio = SortHelper.getComponent(AudioRepository.class);

                if (artists != null && audio != null)
                {
                    // Iterates over a copy so changes to the passed list during the queries leave
                    // the loop unaffected.
                    ArrayList<ArtistEntry> clone = new ArrayList(artists);
                    for (ArtistEntry artist : clone)
                    {
                        // All artists' songs are gathered and sorted once below; artists with 4
                        // and 6 songs give one list of 10 ordered by the sort rather than artist
                        // by artist.
                        TrackList artistTracks =
                            audio.getSongs(ContentScope.ContentByArtist, artist.id).toTrackList();
                        tracks.addAll(artistTracks);
                    }

                    SortHelper.sortByCurrentOrder(this.context, tracks);
                    // addTracks always gets false here; the dispatch below depends on notifyUpdate
                    // alone.
                    PlaylistManager.addTracks(tracks, false);
                }

                // With notifyUpdate true this runs even when artists or the repository was null,
                // after the playlist was already cleared.
                if (this.notifyUpdate)
                {
                    CommandDispatcher.dispatch("PLAYLIST_UPDATED");
                }

                return new Result(true);
            }
            catch (Exception ex)
            {
                // Failure returns false with the exception, which onPostExecute logs.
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
     * Returns false when no artists are loaded; otherwise passes the list from filterSelected to
     * AddArtistsToPlaylistTask and returns true even if that list is empty. skipUI becomes
     * notifyUpdate, so true replaces the playlist and false appends to it.
     */
    @Override
    public final boolean canAddSelection(boolean skipUI)
    {
        try
        {
            if (this.items != null && this.items.size() > 0)
            {
                ArrayList<ArtistEntry> clone = this.filterSelected(this.items);
                Context context = this.activity.getApplicationContext();
                this.activity.getContentResolver();
                AddArtistsToPlaylistTask task = new AddArtistsToPlaylistTask(context);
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
     * Must run after rootView3 is inflated, since both views are looked up in it; both start
     * hidden until LoadArtistsTask shows one.
     */
    public final void setupViews()
    {
        try
        {
            super.onViewCreated(this.rootView3);

            // True only in FullContent with SettingsPrefs.isAbcListing() on; other modes pass
            // false to setListVisible.
            this.listVisible = pageMode == ContentScope.FullContent
                && SettingsPrefs.isAbcListing();

            setListVisible(this.listVisible);

            this.listView4 = (AbsListView)this.rootView3.findViewById(R.id.list);
            // The fragment is the click listener, so taps reach onItemClick below.
            this.listView4.setOnItemClickListener(this);
            this.listView4.setVisibility(View.INVISIBLE);

            this.waitingView = this.rootView3.findViewById(R.id.waiting);
            this.waitingView.setVisibility(View.INVISIBLE);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * The base class sees every click first; in selection mode nothing more happens, otherwise the
     * tapped artist's id opens ActivityArtistContent under the track music id key.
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

            // The adapter type is checked because the item is cast to ArtistEntry below.
            if (parent != null && parent.getAdapter() instanceof ArtistAdapter)
            {
                ArtistEntry artist = null;

                artist = (ArtistEntry) this.listView4.getAdapter().getItem(position);

                Intent intent = new Intent(this.activity, ActivityArtistContent.class);

                intent.putExtra(
                        "com.syterel.library.KEY_TRACK_MUSIC_ID",
                        artist.id);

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
        Bundle savedInstanceState)
    {
        // Inflated outside the try block so a view is returned even when later setup fails.
        this.rootView3 = inflater.inflate(ScreenMetrics.libraryListLayout(), container, false);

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

        return this.rootView3;
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        try
        {
            // Saves under the key, mode and id; a failure, for example a list never set up, is
            // logged rather than breaking the pause.
            ListPositionStore.savePositionForMode(
                this.listView4, getPreferenceKey(),
                this.pageMode,
                selectedId);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Both parameters are ignored; views already exist from onCreateView, so this only
        // triggers the first load.
        this.refresh(false);
    }

    @Override
    public final String getPreferenceKey()
    {
        // Key shared by the adapter, the position store and onPause.
        return ArtistListFragment.class.getSimpleName();
    }

    @Override
    public final void onSectionSelected(int position)
    {
        try
        {
            // Scrolls the list to position; calling this before listView4 exists throws and is
            // only logged.
            this.listView4.setSelection(position);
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
            AbsListView listView = this.listView4;
            // The list is released while listView4 still refers to this view's list, before the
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

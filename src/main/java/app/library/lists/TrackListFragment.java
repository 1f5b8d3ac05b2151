/*
 * Shows a list of tracks and lets the user add one track, or all or only the selected tracks, to
 * the playlist. refresh starts LoadTracksTask, which shows the waiting view and then, in the
 * background, either reuses the TrackList passed in (the shared VuFactory.currentQueue in
 * FullContent mode) or loads songs from AudioRepository by folder path or by pageMode and trackId.
 * onPostExecute installs a SongAdapter and restores the scroll position that onPause saved. The
 * tracks field is written by the background task and read by the add and selection methods, and
 * onCreateView must run before refresh because it reads the arguments and finds listView7 and
 * waitingView.
 */
package app.library.lists;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.ScreenMetrics;
import com.google.android.gms.internal.ads.Messages;
import com.google.android.gms.internal.ads.xj0;
import com.syterel.compactcassette.R;

import app.library.list.SongAdapter;
import app.library.ui.SelectionActionFragment;
import app.model.MediaItem;
import app.player2.CommandDispatcher;
import app.core.PlaylistManager;
import app.core.SortHelper;
import app.result.Result;
import app.settings2.SettingsPrefs;
import tracks.TrackList;
import app.ui4.ActivityUtils;
import app.ui4.ListPositionStore;
import app.view.LibraryChangedEvent;
import app.vumeter.VuFactory;
import theme.ThemeUtils;
import logging.ErrorLogger;
import media.audio.AudioRepository;
import playback.ContentScope;

public class TrackListFragment extends SelectionActionFragment {
	public AbsListView listView7;
	public View waitingView;
	public View rootView6;
	/**
	 * Chooses the data source and whether the shared queue is reused; set in onCreateView.
	 */
	public ContentScope pageMode;
	/**
	 * Read from the arguments (-1 when the key is absent), then passed to getSongs and used as
	 * part of the saved-position key.
	 */
	public long trackId;
	public String folderPath;
	public FragmentActivity activity;
	public TrackList tracks;

	@Override
	public void refresh(boolean force) {
		try {
			var adapter = listView7.getAdapter();
			// Loads only when nothing has been installed in the list yet, or when the caller
			// forces a reload.
			if (adapter == null || force) {
				activity.getContentResolver();

				var task = new LoadTracksTask(rootView6.getContext());
				// FullContent passes the cached queue so an earlier load is reused; if that cache
				// is null the task queries and fills it. Every other mode passes null, which
				// always triggers a query.
				if (pageMode == ContentScope.FullContent)
					task.execute(VuFactory.currentQueue);
				else
					task.execute((TrackList) null);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public int getSelectedCount() {
		// In selection mode the inherited selectedCount is used; otherwise the count is every
		// loaded track, and 0 before the first load.
		int count = 0;
		if (selectionMode) {
			count = selectedCount;
		} else if (tracks != null)
			count = tracks.size();

		return count;
	}

	@Override
	public String getPreferenceKey() {
		return TrackListFragment.class.getSimpleName();
	}

	@Override
	public String formatSelectionCount(int count, boolean addNext) {
		return ah.songCount(getContext(), count, addNext);
	}

	@Override
	public boolean canAddSelection(boolean addNext) {
		try {
			// Returns true whenever tracks are loaded and non-empty, even if no track is selected;
			// it returns false before loading, on an empty list or on an exception.
			if (tracks != null && tracks.size() > 0) {
				TrackList sel = tracks;
				if (selectionMode)
					sel = selectedPlaylist();

				if (sel != null) {
					// The tracks are put in the current sort order before they are appended, so
					// the playlist follows what the user sees.
					SortHelper.sortByCurrentOrder(getContext(), sel);
					PlaylistManager.addTracks(sel, addNext);
					// Only the add-next path dispatches PLAYLIST_UPDATED, while both paths notify
					// LibraryChangedEvent instances.
					if (addNext)
						CommandDispatcher.dispatch("PLAYLIST_UPDATED");
					ActivityUtils.notifyInstances(LibraryChangedEvent.class, false);
				}
				return true;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return false;
	}

	@Override
	public boolean selectItem(int position, boolean addNext) {
		try {
			// An out-of-range position or a non-MediaItem item throws, is logged, and makes the
			// method return false.
			var track = (MediaItem) listView7.getAdapter().getItem(position);
			if (track != null) {
				PlaylistManager.addTrack(track, addNext);
				if (addNext)
					CommandDispatcher.dispatch("PLAYLIST_UPDATED");

				ActivityUtils.notifyInstances(LibraryChangedEvent.class, false);

				// Only a plain add shows a message, built from the song_added template and the
				// track title.
				if (!addNext) {
					String template = getString(R.string.song_added);
					String message = String.format(template, track.title);
					Messages.show(getContext(), message, 4);
				}

				return true;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return false;
	}

	/**
	 * Collects selected tracks in list order and clears each one's selected flag as it goes, so
	 * the selection is used up; the result is empty if nothing is selected.
	 */
	private TrackList selectedPlaylist() {
		var sel = new TrackList();
		for (var track : tracks) {
			if (track.selected) {
				track.selected = false;
				sel.add(track);
			}
		}

		return sel;
	}

	/**
	 * Loads tracks off the UI thread and returns either the new SongAdapter or the caught
	 * exception, both wrapped in a Result.
	 */
	public final class LoadTracksTask extends AsyncTask<TrackList, Object, Result<Object>> {
		public final Context context;

		public LoadTracksTask(Context context) {
			this.context = context;
		}

		@Override
		public void onPreExecute() {
			listView7.setVisibility(View.INVISIBLE);
			waitingView.setVisibility(View.VISIBLE);
		}

		@Override
		public Result<Object> doInBackground(TrackList... args) {
			try {
				// A null argument means query the repository; if AudioRepository is unavailable,
				// tracks stays null and the adapter is built with null.
				var tracks = args[0];
				var audio = SortHelper.getComponent(AudioRepository.class);
				if (tracks == null && audio != null) {
					// ContentByFolder searches by folderPath, and any other mode queries by
					// pageMode and trackId.
					var content = pageMode == ContentScope.ContentByFolder
							? audio.searchSongsByPath(folderPath)
							: audio.getSongs(pageMode, trackId);

					tracks = content.toTrackList();
				}

				// Caches the result so later FullContent refreshes skip the query.
				if (pageMode == ContentScope.FullContent)
					VuFactory.currentQueue = tracks;

				// Written on the background thread and read afterwards by the UI-thread methods
				// and onPostExecute.
				TrackListFragment.this.tracks = tracks;
				var adapter = new SongAdapter(context, tracks, getPreferenceKey());
				return new Result<>(adapter);

			} catch (Exception e) {
				return new Result<>(e);
			}
		}

		@Override
		public void onPostExecute(Result<Object> result) {
			try {
				if (result.error == null) {
					var flatAdapter = (SongAdapter) result.value;
					flatAdapter.listener = TrackListFragment.this;
					listView7.setAdapter(flatAdapter);
					listView7.setVisibility(View.VISIBLE);
					waitingView.setVisibility(View.INVISIBLE);

					// Runs after the adapter is set so the position can apply, using the same key
					// parts as the save in onPause.
					ListPositionStore.restorePositionForMode(listView7, getPreferenceKey(), pageMode, trackId);

					loadItems(context, tracks);
				} else {
					// On failure both the list and the waiting view stay hidden, and the error is
					// only logged.
					listView7.setVisibility(View.INVISIBLE);
					waitingView.setVisibility(View.INVISIBLE);
					ErrorLogger.log(result.error);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	@Override
	public int getDefaultTileMode() {
		return 1;
	}

	@Override
	public void onSectionSelected(int index) {
		try {
			listView7.setSelection(index);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onDestroyView() {
		try {
			xj0.releaseRows(listView7);
			ThemeUtils.applyListTheme(listView7);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		// The superclass is called after the cleanup, so listView7 is still usable during it.
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView6 = inflater.inflate(ScreenMetrics.libraryListLayout(), container,
				false);

		try {
			activity = getActivity();

			// FullContent is the default only when there are no arguments; when arguments exist,
			// pageMode is taken from them.
			pageMode = ContentScope.FullContent;

			var args = getArguments();
			if (args != null) {
				trackId = args.getLong("com.syterel.library.KEY_TRACK_MUSIC_ID", -1);
				pageMode = (ContentScope) args.getSerializable("com.syterel.library.KEY_PAGE_MODE");
				// An empty string when no folder path is given.
				folderPath = args.getString("com.syterel.library.KEY_FOLDER_PATH", "");
			}

			initViews();

		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return rootView6;
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			ListPositionStore.savePositionForMode(listView7, getPreferenceKey(), pageMode, trackId);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Loads the list once the view exists, without forcing a reload.
		refresh(false);
	}

	public void initViews() {
		try {
			onViewCreated(rootView6);

			// The alphabetical list is shown only in FullContent mode with the ABC listing setting
			// enabled.
			listVisible = pageMode == ContentScope.FullContent && SettingsPrefs.isAbcListing();
			setListVisible(listVisible);

			listView7 = rootView6
					.findViewById(R.id.list);
			listView7.setOnItemClickListener(this);
			// Both views start hidden; onPreExecute then shows the waiting view while the tracks
			// load.
			listView7.setVisibility(View.INVISIBLE);

			waitingView = rootView6
					.findViewById(R.id.waiting);
			waitingView.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		super.onItemClick(adapterView, view, position, id);

		try {
			// In selection mode nothing runs here after the superclass handler.
			if (selectionMode)
				return;

			if (adapterView != null && adapterView.getAdapter() instanceof SongAdapter)
				onItemClick(view, position);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}

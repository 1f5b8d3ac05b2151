/*
 * Base playlist screen. It inflates the subclass layout, binds a drag-and-drop list, a waiting
 * view and add/menu buttons, and highlights the row of the track being played. It registers with
 * PlaybackBus in bindViews and unregisters in onDestroyView, so player track and state changes
 * restyle and scroll the list while the view exists. Rows are found by the item's trackNumber
 * minus the first visible position, so trackNumber serves as the row index throughout. A row tap
 * toggles playback of that item; the add button opens PlaylistMenu, which starts library, files or
 * playlist actions with the subclass's data source.
 */
package app.playlist;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.ads.Screens;
import com.google.android.gms.internal.ads.xj0;
import com.syterel.compactcassette.R;
import com.syterel.views.Views.CircleButton.CircleButton;
import com.syterel.views.Views.CustomImageButton;
import com.syterel.views.Views.DragNDropListView.DragNDropListView;

import java.util.ArrayList;

import actions.FilesAndCloudsAction;
import app.action.OpenLibraryAction;
import app.action.PlaylistAction;
import app.ui3.PlaylistAdapter;
import app.player2.PlayerCommands;
import app.view.PlayerView;
import app.core.SortHelper;
import app.ads.util.AdHelpers;
import app.ui4.GripLayoutHelper;
import app.ui4.ListPositionStore;
import listeners.ClickDispatcher;
import app.library.lists.SessionFragment;
import logging.ErrorLogger;
import menus.PopupMenuBuilder;
import app.model.MediaItem;
import app.player.PlayerState;
import app.quickaction.QuickAction;
import app.quickaction.QuickActionPopupDelegate;
import app.service.PlaybackBus;
import app.settings2.SettingsPrefs;
import theme.ThemeUtils;

public abstract class TrackListFragment extends SessionFragment
        implements PlaylistView, View.OnClickListener, AdapterView.OnItemClickListener,
        PlaybackBus.TrackInfoListener, PlaybackBus.ServiceStateListener, AbsListView.OnScrollListener
{

    public static final int NO_FLAGS = 0;

    public View rootView;
    public DragNDropListView listView;
    public TextView waitingText;
    public View waitingView;
    public CircleButton addButton;
    public Button menuButton;
    public PlaylistMenu menu;

    /**
     * The item the list shows as playing; setCurrentTrack changes it, and
     * EditableTrackListFragment also reloads it on refresh.
     */
    public MediaItem currentTrack = null;
    /**
     * firstVisible and lastVisible stay -1 until the first onScroll call; lastVisible is one past
     * the last shown row.
     */
    public int firstVisible = -1;
    public int lastVisible = -1;

    public abstract AdHelpers getDataSource();

    public abstract void onDataLoaded();

    public abstract String getListName();

    public abstract void onBackPressed();

    /**
     * Does nothing here; hideProgress and onViewCreated call it, so a subclass that rebuilds its
     * adapter here gets both refreshes.
     */
    public void setRefreshing(boolean refreshing)
    {

    }

    /**
     * Pauses when the item is the current track and the player reports Playing; otherwise it
     * selects and highlights the item if the player holds a different song, then sends PLAY.
     * Nothing is sent unless both a PlayerView and a PlayerCommands component are found.
     */
    public final void togglePlayback(MediaItem playlistItem)
    {

        PlayerView player = Screens.find(
                PlayerView.class);

        PlayerCommands playerCommands = SortHelper.getComponent(PlayerCommands.class);

        String command = null;

        if (player != null && playerCommands != null)
        {

            PlayerState controllerState = player.getController();

            if (playlistItem.isSame(currentTrack)
                    && controllerState == PlayerState.Playing)
            {

                command = "PAUSE";

            }
            else
            {

                // When the item is already the player's song, only PLAY is sent, without
                // reselecting or re-highlighting it.
                if (!playlistItem.isSame(player.getSongInfo()))
                {

                    playerCommands.selectTrack(playlistItem);

                    highlightTrack(playlistItem);

                }

                command = "PLAY";

            }

            playerCommands.sendCommand(command);

        }

    }

    /*
     * Disable listview and show loading animation
     */
    @Override
    public final void showProgress()
    {
        try
        {
            setLoadingState(R.string.sorting, true);
            // The scroll position is saved under this class's simple name, the same key
            // hideProgress and onPause use, so it can be restored after the list is rebuilt.
            ListPositionStore.savePosition(listView,
                    getClass().getSimpleName(), -1L);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /*
     * Enable listview and hide loading animation
     */
    @Override
    public final void hideProgress()
    {
        try
        {
            // The adapter is rebuilt before the position is restored, so the saved scroll applies
            // to the new rows.
            setRefreshing(false);
            setLoadingState(R.string.loading, false);
            ListPositionStore.restorePosition(listView,
                    getClass().getSimpleName(), -1L);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Marks track as current, then scrolls only when it lies outside the visible window. With
     * firstVisible 5 and lastVisible 13 (rows 5 to 12 shown), tracks 0 to 4 and 12 upward scroll,
     * while 5 to 11 do not. Before the first onScroll both bounds are -1, so any trackNumber of -2
     * or more scrolls.
     */
    public final void highlightTrack(MediaItem track)
    {
        try
        {
            setCurrentTrack(track, null);

            boolean found = false;

            try
            {
                // Scroll only when the track is outside the visible rows
                if (listView != null && track != null)
                {
                    found = (track.trackNumber < firstVisible
                            || track.trackNumber >= (lastVisible - 1));
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }

            if (found)
            {
                onItemUpdated(track);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Moves the playing style from the old current row to track's row. The old row is reset only
     * when the track numbers differ; the same number and the same id return early without touching
     * views or currentTrack. Rows scrolled out of view give a null child and are skipped. A null
     * track leaves the views as they are and only sets currentTrack to null. Callers that already
     * hold the row view, as onItemClick does, pass it to skip the lookup.
     */
    public final void setCurrentTrack(MediaItem track, View view)
    {
        if (track != null)
        {
            if (currentTrack != null)
            {
                if (currentTrack.trackNumber != track.trackNumber)
                {
                    View previousView = listView.getChildAt(
                            currentTrack.trackNumber - listView.getFirstVisiblePosition());

                    if (previousView != null)
                    {
                        requireContext();
                        PlaylistAdapter.resetStyle(previousView);
                    }
                }
                else if (currentTrack.id == track.id)
                {
                    return;
                }
            }

            if (view == null)
            {
                view = listView.getChildAt(
                        track.trackNumber - listView.getFirstVisiblePosition());
            }

            if (view != null)
            {
                PlaylistAdapter.applyPlayingStyle(requireContext(), view);
            }
        }

        currentTrack = track;
    }

    /**
     * true hides the list, disables both buttons and shows the waiting view; false does the
     * reverse. The waiting text is set in both cases.
     */
    public final void setLoadingState(int textResId, boolean loading)
    {
        listView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        addButton.setEnabled(!loading);
        menuButton.setEnabled(!loading);
        waitingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        waitingText.setText(getResources().getString(textResId));
    }

    @Override
    public final void onTrackInfoChanged(MediaItem info)
    {
        highlightTrack(info);
    }

    /**
     * The state argument is not read; each state change reapplies the playing style to the current
     * row if that row is on screen.
     */
    @Override
    public final void onServiceStateChanged(PlayerState state)
    {
        try
        {
            View view = null;

            if (currentTrack != null)
            {
                view = listView.getChildAt(
                        currentTrack.trackNumber - listView.getFirstVisiblePosition());
            }

            if (view != null)
            {
                PlaylistAdapter.applyPlayingStyle(requireContext(), view);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Scrolls so the item sits three rows below the top: trackNumber 10 puts row 7 first, and
     * numbers below 3 clamp to row 0.
     */
    @Override
    public final void onItemUpdated(MediaItem info)
    {
        try
        {
            if (listView != null && info != null)
            {
                int item = info.trackNumber;

                listView.setSelection(Math.max(item - 3, 0));
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public abstract int getLayoutId();

    /**
     * Undoes bindViews: it unregisters from PlaybackBus so the bus stops calling into a destroyed
     * view, then disposes the menu and add button. super.onDestroyView is outside the try, so it
     * runs even if cleanup throws.
     */
    @Override
    public void onDestroyView()
    {
        try
        {
            PlaybackBus.trackInfoListeners.remove(this);
            PlaybackBus.serviceStateListeners.remove(this);

            if (menu != null)
            {
                menu.dispose();
                menu = null;
            }

            if (addButton != null)
            {
                addButton.dispose();
            }

            xj0.releaseRows(listView);
            ThemeUtils.unbind(listView);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        super.onDestroyView();
    }

    /**
     * Saves the scroll position under the same key showProgress uses, so a later restore for this
     * class returns to it.
     */
    @Override
    public final void onPause()
    {
        super.onPause();

        try
        {
            ListPositionStore.savePosition(listView,
                    getClass().getSimpleName(), -1L);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * A failing bindViews is logged and the inflated root is still returned, with any field not
     * yet bound left null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState)
    {
        rootView = inflater.inflate(getLayoutId(), container, false);

        try
        {
            bindViews();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        return rootView;
    }

    /**
     * The list starts hidden and with dragging off; it becomes visible only through
     * setLoadingState with false, normally reached through setRefreshing.
     * EditableTrackListFragment overrides this and calls it first.
     */
    public void bindViews()
    {
        try
        {
            listView = (DragNDropListView) rootView.findViewById(R.id.list);
            listView.setOnItemClickListener(this);
            listView.setVisibility(View.INVISIBLE);
            listView.setDraggingEnabled(false);
            listView.setOnScrollListener(this);

            waitingView = rootView.findViewById(R.id.waiting);
            waitingView.setVisibility(View.INVISIBLE);

            waitingText = (TextView) rootView.findViewById(R.id.waitingText);

            menuButton = (Button) rootView.findViewById(R.id.btn_menu);
            menuButton.setOnClickListener(this);

            addButton = (CircleButton) rootView.findViewById(R.id.btn_add);
            addButton.setOnClickListener(this);

            View grip = rootView.findViewById(R.id.grip);
            if (grip != null)
            {
                grip.setOnClickListener(new ClickDispatcher(1, this));
            }

            // PlaylistMenu reads resources and the activity theme, so the fragment must be
            // attached when this runs.
            menu = new PlaylistMenu(requireContext());

            // Balanced by the removals in onDestroyView.
            PlaybackBus.trackInfoListeners.add(this);
            PlaybackBus.serviceStateListeners.add(this);

            CustomImageButton btnBack = (CustomImageButton) rootView.findViewById(R.id.btn_back);
            if (btnBack != null)
            {
                btnBack.setOnClickListener(new FragmentClickListener(this));
            }

            GripLayoutHelper.adjustGripHeight(getActivity(), rootView);

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Anchors PlaylistMenu at the add button; bindViews must have created menu first.
     */
    public void showMenu()
    {
        try
        {
            if (addButton != null)
            {
                menu.showPopup(addButton,
                        SettingsPrefs.isHideStatusBar());
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Only the add button's id acts here; other views using this listener, such as the menu
     * button, have no branch.
     */
    @Override
    public void onClick(View view)
    {
        try
        {
            if (view.getId() == R.id.btn_add)
            {
                showMenu();
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Runs after onCreateView has bound the views, so setRefreshing finds the list; the base
     * version does nothing, and subclasses load the rows.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        setRefreshing(false);
    }

    /**
     * Playback is toggled first, then the tapped row is styled directly by passing its view to
     * setCurrentTrack.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView,
                            View view, int itemPosition, long itemId)
    {
        try
        {
            MediaItem playlistItem = (MediaItem) adapterView.getItemAtPosition(
                    itemPosition);

            if (playlistItem != null)
            {
                togglePlayback(playlistItem);

                setCurrentTrack(playlistItem, view);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    /**
     * Records the visible window for highlightTrack; lastVisible is one past the last shown row,
     * so a first row of 5 with 8 visible gives 13.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount)
    {
        firstVisible = firstVisibleItem;

        lastVisible = (firstVisibleItem + visibleItemCount);
    }

    /**
     * Popup opened from the add button, with Playlists (id 3), Files and clouds (2) and Media
     * library (1). Each of these dismisses the popup and then runs its action with the subclass's
     * getDataSource() and the parent fragment manager; any other id shows a toast with the entry's
     * title.
     */
    public final class PlaylistMenu extends QuickActionPopupDelegate
    {
        private final TrackListFragment getOuter()
        {
            return TrackListFragment.this;
        }

        public PlaylistMenu(Context context)
        {
            super();

            PopupMenuBuilder popup = new PopupMenuBuilder(context);

            Resources resources = getResources();

            popup.alignment = SettingsPrefs
                    .getLandscapePlaylistAlignment();

            ArrayList<QuickAction> actions = popup.actions;

            QuickAction action = new QuickAction(3,
                    resources.getString(R.string.action_playlists),
                    ThemeUtils.resolveDrawable(R.attr.attrIconPlaylists,
                            getActivity().getTheme()));

            actions.add(action);

            action = new QuickAction(2,
                    resources.getString(R.string.action_files_and_clouds),
                    ThemeUtils.resolveDrawable(R.attr.attrIconFolder,
                            getActivity().getTheme()));

            actions.add(action);

            action = new QuickAction(1,
                    resources.getString(R.string.action_media_library),
                    ThemeUtils.resolveDrawable(R.attr.attrIconMediaLibrary,
                            getActivity().getTheme()));

            actions.add(action);

            popup.itemSelectedListener = new PopupMenuBuilder.ItemSelectedListener()
            {
                @Override
                public final void onItemSelected(
                        PopupMenuBuilder popup, int position, int actionId)
                {
                    QuickAction item = null;

                    try
                    {
                        // The entry is looked up before dispatch and is used only by the toast
                        // branch; if the lookup throws, it is logged and no action runs.
                        item = popup.getActionOrNull(position);
                    }
                    catch (Exception e)
                    {
                        ErrorLogger.log(e);

                        return;
                    }

                    try
                    {
                        if (actionId == 1)
                        {
                            popup.dismiss();

                            FragmentManager fragmentManager = getOuter().getParentFragmentManager();

                            OpenLibraryAction a = new OpenLibraryAction(getOuter().getDataSource());

                            a.execute(context, fragmentManager);

                        }
                        else if (actionId == 2)
                        {
                            popup.dismiss();

                            FilesAndCloudsAction a = new FilesAndCloudsAction(getOuter().getDataSource());

                            a.execute(context, getOuter().getParentFragmentManager());

                        }
                        else if (actionId == 3)
                        {
                            popup.dismiss();

                            PlaylistAction a = new PlaylistAction(getOuter().getDataSource());

                            a.execute(context, getOuter().getParentFragmentManager());

                        }
                        else
                        {
                            Toast.makeText(getOuter().requireContext(),
                                    item.title + " selected",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        ErrorLogger.log(e);
                    }
                }

            };

            PlaylistMenuDismissListener dismissListener = new PlaylistMenuDismissListener();

            // The builder is registered as its own window's dismiss listener and also holds a
            // PlaylistMenuDismissListener, which does nothing.
            popup.window.setOnDismissListener(popup);
            popup.dismissListener = dismissListener;

            super.delegate = popup;
        }
    }

}

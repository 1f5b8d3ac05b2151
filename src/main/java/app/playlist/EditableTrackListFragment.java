/*
 * Adds an editing popup to the playlist list. Tapping a row stores that row's index and item in
 * TrackMenu and shows a scrollable popup. Its entries play or pause the track, flip its play-twice
 * flag, ask to remove it, or shift it one row up or down. Edits go to the shared PlaylistManager
 * playlist and are scheduled for saving, then setRefreshing rebuilds the list adapter from that
 * playlist. updateMenuForPosition runs before the popup is shown and again after each move or
 * playback change, so the arrows, the play-twice check and the play/pause label match the row;
 * bindViews must have built the menu before any row click.
 */
package app.playlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;

import app.ui3.PlaylistAdapter;
import app.view.PlayerView;
import app.core.PlaylistManager;
import app.dialog2.MessageBoxDialog;
import app.ui4.ListPositionStore;
import logging.ErrorLogger;
import msgbox.MessageButtons;
import app.model.MediaItem;
import app.player.PlayerState;
import popup.BasePopup;
import app.quickaction.QuickAction;
import app.quickaction.QuickActionAdapter;
import app.quickaction.QuickActionPopup;
import app.quickaction.QuickActionPopupDelegate;
import app.quickaction.ScrollablePopup;
import app.settings2.SettingsPrefs;
import theme.ThemeUtils;
import tracks.TrackList;
import ui.ItemClickListener;

/**
 * Subclasses still supply the abstract methods inherited from the base list fragment; this class
 * fixes how the list adapter is built and how a row tap opens the edit popup.
 */
public abstract class EditableTrackListFragment extends PlaylistFragment
        implements ItemClickListener, PlaylistAdapter.PlayCallback
{

    /**
     * Built in bindViews and null before that; onItemClick and updateMenuForPosition dereference
     * it without a check.
     */
    public TrackMenu menu2;

    /**
     * Shows a yes/no dialog naming the track; the removal happens only in
     * RemoveTrackConfirm.onConfirm, so answering no or dismissing leaves the playlist unchanged. A
     * failure while building the dialog is logged and nothing is shown.
     */
    public static void confirmRemoveTrack(
            EditableTrackListFragment fragment, MediaItem track)
    {
        try
        {
            Resources resources = fragment.getResources();

            String trackInfo = track.title;

            // Titles longer than 48 characters become their first 47 characters plus an ellipsis,
            // 48 in all; a 60-character title loses its last 13 characters.
            if (trackInfo.length() > 48)
                trackInfo = trackInfo.substring(0, 47) + "\u2026";

            String message = String.format(
                    resources.getString(R.string.msgbox_do_remove_track), trackInfo);

            String header = resources.getString(
                    R.string.msgbox_header_remove_track);

            MessageBoxDialog dialog = MessageBoxDialog.newInstance(
                    header, message, MessageButtons.YesNo, R.attr.attrIconTrashCan);

            // The listener holds its own fragment and track references, so the confirm step acts
            // on the track chosen now even after the menu clears its track.
            dialog.confirmListener = new RemoveTrackConfirm(fragment, track);

            dialog.show(fragment.getParentFragmentManager(), "removeTrack");

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Replaces the list adapter with a new PlaylistAdapter built from PlaylistManager.playlist's
     * items, so a change to that playlist shows in the list only after this runs. It then reloads
     * currentTrack from the PlayerView, if one is found, so later highlight and play/pause checks
     * compare against the player's song.
     */
    @Override
    public final void setRefreshing(boolean refreshing)
    {
        try
        {
            TrackList playlist = PlaylistManager.playlist;
            if (playlist != null || refreshing)
            {
                PlaylistAdapter adapter = new PlaylistAdapter(rootView.getContext(),
                        playlist.getItems(), getListName());

                // Row taps come back to onItemClick(View, int) and play-button taps to the
                // PlayCallback methods, both on this fragment.
                adapter.itemClickListener = this;

                adapter.playCallback = this;

                listView.setDragNDropAdapter(adapter);

                // Makes the list visible and re-enables the buttons that bindViews or showProgress
                // left hidden or disabled.
                setLoadingState(R.string.loading, false);
            }

            PlayerView player = Screens.find(
                    PlayerView.class);

            if (player != null)
            {
                currentTrack = player.getSongInfo();
            }

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Brings TrackMenu's entries in line with the row at position: the scroll arrows, the
     * play-twice check, and the play/pause title and icon. An exception is logged and leaves the
     * rest of the menu as it was.
     */
    public final void updateMenuForPosition(int position)
    {
        try
        {
            // Enable the move arrows that apply at this position

            int listSize = 0;

            if (listView.getAdapter() != null)
                listSize = listView.getAdapter().getCount();

            QuickActionPopup popup = this.menu2.delegate;

            if (popup instanceof ScrollablePopup)
            {
                ScrollablePopup scroller = (ScrollablePopup) popup;

                scroller.downEnabled = false;
                scroller.upEnabled = false;

                // Arrows follow the list bounds: with 10 rows, position 0 enables only down, 9
                // only up and 4 both; an empty list enables neither.
                if (position > 0)
                    scroller.upEnabled = true;

                if (position < listSize - 1)
                    scroller.downEnabled = true;
            }

            // If invalid then stop
            MediaItem playlistItem = (MediaItem) listView.getItemAtPosition(position);

            // An out-of-range position gives null here; the arrows are already set, but the
            // play-twice and play/pause entries keep their previous state.
            if (playlistItem == null)
                return;

            // getAction is called with the same numbers the TrackMenu constructor gives the
            // play-twice entry (2) and the play/pause entry (1).
            QuickAction action = this.menu2.getAction(2);

            if (action != null)
                action.selected = playlistItem.playTwice;

            action = this.menu2.getAction(1);

            PlayerView playerView = Screens.find(
                    PlayerView.class);

            if (action != null && playerView != null)
            {
                PlayerState controllerState = playerView.getController();

                // Shows Pause only when this row is the fragment's current track and the player
                // reports Playing; a paused current track or any other row shows Play, the same
                // test togglePlayback uses to choose between PAUSE and PLAY.
                if (playlistItem.isSame(currentTrack)
                        && controllerState == PlayerState.Playing)
                {
                    action.title = getResources().getString(R.string.action_pause);
                    action.icon = ThemeUtils.resolveDrawable(R.attr.attrIconStop,
                            getActivity().getTheme());
                }
                else
                {
                    action.title = getResources().getString(R.string.action_play);
                    action.icon = ThemeUtils.resolveDrawable(R.attr.attrIconPlay,
                            getActivity().getTheme());
                }
            }

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Menu state is refreshed before the popup appears, and the row index and item are stored on
     * TrackMenu because its action listener reads them instead of the popup position it receives.
     */
    @Override
    public final void onItemClick(View view, int position)
    {
        try
        {
            // Snippet to update popup menu before showing
            updateMenuForPosition(position);

            TrackMenu popup = menu2;

            popup.position = position;

            // The item comes from the adapter installed by the latest setRefreshing, which
            // moveTrack and RemoveTrackConfirm both call after changing the playlist.
            popup.track = (MediaItem) listView.getAdapter().getItem(position);

            this.menu2.showPopup(view, SettingsPrefs.isHideStatusBar());
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * The base binding runs first so the list view exists; the track menu is built afterwards and
     * needs requireContext and the activity theme, so the fragment must be attached.
     */
    @Override
    public void bindViews()
    {
        try
        {

            super.bindViews();
            menu2 = new TrackMenu(requireContext());

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Holds the row being edited (position and track) and the ScrollablePopup that acts on it;
     * onItemClick sets both fields before each show, and moveTrack and the remove action change
     * them.
     */
    public final class TrackMenu
            extends QuickActionPopupDelegate
    {

        /**
         * Moves the menu's row by i, -1 for up and 1 for down, and keeps the open popup beside it.
         * Example: with position 4 and i = -1, the item is taken from index 4 and inserted at 3,
         * the playlist is reindexed and a save scheduled, the list is rebuilt, menu.position
         * becomes 3, the arrows are recomputed for row 3 and the popup window moves up one
         * list_item_height.
         */
        public static void moveTrack(TrackMenu menu, ScrollablePopup delegate, int i)
        {
            // setRefreshing installs a new adapter, so the scroll position is saved under
            // TrackMenu's key here and restored after the rebuild to keep the same rows on screen.
            ListPositionStore.savePosition(menu.getOuter().listView,
                    TrackMenu.class.getSimpleName(), -1L);

            if (menu.track != null)
            {
                // When the current track is a different object describing the same track, its
                // trackNumber is shifted too, so the playing highlight, which finds rows by
                // trackNumber, follows the move.
                if (menu.getOuter().currentTrack != null
                        && menu.track != menu.getOuter().currentTrack)
                {
                    if (menu.track.isSame(menu.getOuter().currentTrack))
                    {
                        menu.getOuter().currentTrack.trackNumber = menu.track.trackNumber + i;
                    }
                }

                menu.track.trackNumber = menu.track.trackNumber + i;
            }

            int from = menu.position;
            int to = from + i;
            boolean moved;

            // Remove, insert, reindex and save scheduling run under PlaylistManager.lock, so code
            // taking the same lock sees the list either before or after the move; a from or to
            // outside 0..size-1 leaves the playlist untouched.
            synchronized (PlaylistManager.lock)
            {
                TrackList playlist = PlaylistManager.playlist;

                if (playlist != null && from >= 0 && to >= 0
                        && from < playlist.size() && to < PlaylistManager.playlist.size())
                {
                    MediaItem item = PlaylistManager.playlist.remove(from);
                    PlaylistManager.playlist.add(to, item);
                    PlaylistManager.reindexTracks();
                    PlaylistManager.persister.schedule(true);
                    moved = true;
                }
                else
                {
                    moved = false;
                }
            }

            if (moved)
            {
                // Observers are told only after a real move, and only after the lock is released.
                PlaylistManager.notifyObserversOnMainThread();
            }

            menu.getOuter().setRefreshing(false);

            ListPositionStore.restorePosition(menu.getOuter().listView,
                    TrackMenu.class.getSimpleName(), -1L);

            menu.position = menu.position + i;

            menu.getOuter().updateMenuForPosition(menu.position);

            int dimensionPixelSize = menu.getOuter().requireContext().getResources()
                    .getDimensionPixelSize(R.dimen.list_item_height);

            // The popup shift takes the sign of i: one row height down for 1, up for -1.
            dimensionPixelSize = Integer.signum(i) * dimensionPixelSize;

            delegate.updateScrollArrows();

            // Shift the popup along with the moved row
            Point windowPosition = delegate.windowPosition;
            if (windowPosition != null)
            {
                windowPosition.set(windowPosition.x + 0, windowPosition.y + dimensionPixelSize);
                delegate.popupWindow.update(windowPosition.x, windowPosition.y, delegate.popupWindow.getWidth(), delegate.popupWindow.getHeight());
            }

            // Redrawing the popup's own list shows the play-twice and play/pause state that
            // updateMenuForPosition set for the new row.
            if (delegate.getListView() != null)
            {
                ListAdapter adapter = delegate.getListView().getAdapter();

                if (adapter != null)
                {
                    if (adapter instanceof QuickActionAdapter)
                    {
                        ((QuickActionAdapter) adapter).notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Flips play-twice for the menu's track and copies the new value to the playlist entry at
         * menu.position with a save scheduled, to every adapter item with the same id, and to the
         * popup entry, whose row is restyled at once. menu.track must be non-null; the action
         * listener checks this before calling.
         */
        public static void togglePlayTwice(TrackMenu menu, QuickActionPopup popup,
                                           int position, QuickAction action)
        {
            // Update track properties
            menu.track.playTwice = !menu.track.playTwice;

            TrackList playlist = PlaylistManager.playlist;

            // The playlist entry is picked by index, so menu.position must still match the edited
            // row; an index outside the playlist skips the saved copy.
            if (playlist != null && menu.position >= 0 && menu.position < playlist.size())
            {
                MediaItem item = playlist.get(menu.position);

                if (item != null)
                {
                    item.playTwice = menu.track.playTwice;
                    PlaylistManager.persister.schedule(true);
                }
            }

            // Update listView items
            final EditableTrackListFragment outer = menu.getOuter();
            if (outer.listView != null && outer.listView.getAdapter() != null)
            {
                // Adapter items are matched by id, so every row holding an item with that id gets
                // the new flag.
                for (int i = 0; i < outer.listView.getAdapter().getCount(); i++)
                {
                    MediaItem item = (MediaItem) outer.listView.getAdapter().getItem(i);

                    if (item.id == menu.track.id)
                    {
                        item.playTwice = menu.track.playTwice;
                    }
                }
            }

            // Update menu
            action.selected = menu.track.playTwice;

            ViewGroup list = popup.getListView();
            if (list != null)
            {
                // position is the popup row that was tapped, not the list row, so only that
                // visible popup entry is restyled here.
                View child = list.getChildAt(position);

                if (child != null)
                {
                    Object viewHolder = child.getTag();

                    if (viewHolder != null)
                    {
                        QuickActionAdapter.ViewHolder holder = (QuickActionAdapter.ViewHolder) viewHolder;

                        if (holder != null)
                        {
                            holder.applyTheme(action, ((BasePopup) popup).context);
                        }
                    }
                }
            }

            // The playlist list is redrawn last so its rows show the new flag.
            if (outer.listView != null)
            {
                if (outer.listView.getAdapter() != null)
                {
                    ((PlaylistAdapter) outer.listView.getAdapter())
                            .notifyDataSetChanged();
                }
            }
        }

        /**
         * Index of the edited row in the list; moveTrack adds the move offset so it keeps pointing
         * at the moved item.
         */
        public int position;

        /**
         * Item at position when the popup opened; the remove action sets it to null, after which
         * play, play-twice and remove do nothing until the next row click.
         */
        public MediaItem track;

        private final EditableTrackListFragment getOuter()
        {
            return EditableTrackListFragment.this;
        }

        /**
         * Builds the popup with remove (id 3), play twice (2) and play/pause (1) entries; the
         * play/pause entry starts with no title or icon, which updateMenuForPosition fills in
         * before each show. Resources and the activity theme are read here, so the fragment must
         * be attached.
         */
        public TrackMenu(Context context)
        {
            super();

            Resources resources = getResources();

            ScrollablePopup menu = new ScrollablePopup(context);

            menu.addAction(new QuickAction(3,
                    resources.getString(R.string.action_remove),
                    ThemeUtils.resolveDrawable(R.attr.attrIconTrashCan,
                            getActivity().getTheme())));

            QuickAction action = new QuickAction(2,
                    resources.getString(R.string.action_play_twice),
                    ThemeUtils.resolveDrawable(R.attr.attrIconPlayTwice,
                            getActivity().getTheme()));

            action.active = true;

            menu.addAction(action);

            action = new QuickAction(1, null, null);
            action.active = true;

            menu.addAction(action);

            // Dispatches on the action id and reads the row from TrackMenu's fields. The up and
            // down branches only move when the row is not at that end: row 0 can't go up and row
            // count - 1 can't go down. Any exception is logged.
            menu.actionListener = new BasePopup.ActionListener()
            {
                @Override
                public final void onAction(QuickActionPopup popup, int position, int actionId)
                {
                    ScrollablePopup scroller;

                    try
                    {
                        // A popup of another type makes the cast fail; that is logged and the
                        // action ignored.
                        scroller = (ScrollablePopup) popup;
                    }
                    catch (Exception e)
                    {
                        ErrorLogger.log(e);

                        return;
                    }

                    TrackMenu owner = TrackMenu.this;

                    try
                    {
                        if (actionId == 1)
                        {
                            MediaItem track = owner.track;

                            if (track != null)
                            {
                                owner.getOuter().togglePlayback(track);

                                // new Handler() posts to the calling thread's Looper; after 100 ms
                                // the menu is rebuilt for owner.position, so the play/pause entry
                                // shows the player state read at that moment rather than right
                                // after the command.
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public final void run()
                                    {
                                        try
                                        {
                                            // Refresh the menu after 100 ms

                                            owner.getOuter().updateMenuForPosition(owner.position);

                                            if (scroller.getListView() != null)
                                            {
                                                ListAdapter adapter = scroller.getListView().getAdapter();

                                                if (adapter != null)
                                                {
                                                    if (adapter instanceof QuickActionAdapter)
                                                    {
                                                        ((QuickActionAdapter) adapter).notifyDataSetChanged();
                                                    }
                                                }
                                            }

                                        }
                                        catch (Exception e)
                                        {
                                            ErrorLogger.log(e);
                                        }
                                    }
                                }, 100L);
                            }
                        }
                        else if (actionId == 2)
                        {
                            if (owner.track != null)
                            {
                                // The tapped entry is passed along so its selected state and row
                                // style can be changed in place.
                                togglePlayTwice(owner, popup, position, popup.getActionOrNull(position));
                            }
                        }
                        else if (actionId == 3)
                        {
                            MediaItem track = owner.track;

                            if (track != null)
                            {
                                confirmRemoveTrack(owner.getOuter(), track);

                                // Clearing the track stops further actions on this row while the
                                // dialog is open; the dialog keeps its own reference to the track.
                                owner.track = null;
                            }
                        }
                        else if (actionId == 768093)
                        {
                            // move up
                            if (owner.position > 0)
                                moveTrack(owner, scroller, -1);
                        }
                        else if (actionId == 445801)
                        {
                            // move down
                            if (owner.position < owner.getOuter().listView.getAdapter().getCount() - 1)
                                moveTrack(owner, scroller, 1);
                        }
                    }
                    catch (Exception e)
                    {
                        ErrorLogger.log(e);
                    }
                }
            };

            TrackMenuDismissListener dismissListener = new TrackMenuDismissListener();

            // The popup is registered as its own window's dismiss listener and also holds a
            // TrackMenuDismissListener, which does nothing.
            menu.popupWindow.setOnDismissListener(menu);
            menu.dismissListener = dismissListener;

            // This is the delegate that updateMenuForPosition reads back and casts to
            // ScrollablePopup.
            super.delegate = menu;

        }

    }

}

/*
 * Lets the user pick a saved user playlist and loads it into the player. showPlaylistPicker reads
 * the playlists and the last chosen id, then shows a selection dialog with them as arguments. The
 * selection callback re-reads the playlists and saves the chosen id both in the cached
 * SettingsPrefs fields and in preferences. executePlaylistLoading then replaces the current
 * playlist and notifies listeners. Exceptions at each stage are logged rather than thrown.
 */
package app.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.syterel.compactcassette.R;

import app.ads.util.AdHelpers;
import app.core.PlaylistManager;
import app.core.SortHelper;
import app.core.ThemeProvider;
import app.dialog2.ListDialog;
import app.dialog2.PlaylistSelectionDialog;
import logging.ErrorLogger;
import app.model.PlaylistRef;
import app.player2.CommandDispatcher;
import app.playlist.PlaylistView;
import app.playlist.db.PlaylistDatabase;
import app.settings2.SettingsPrefs;
import tracks.TrackList;
import app.ui4.ActivityUtils;

import java.util.ArrayList;

public final class PlaylistAction extends Action {
    public PlaylistAction(AdHelpers host) {
        super(host);
    }

    @Override
    public final void perform(Context context, FragmentManager fm) {
        try {
            showPlaylistPicker(context, fm);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void showPlaylistPicker(Context context, FragmentManager fm) {
        PlaylistDatabase playlistDatabase = new PlaylistDatabase(context);
        ArrayList<PlaylistRef> plists = playlistDatabase.loadUserPlaylists();

        // the stored playlist id is read from the preferences only once and then cached
        if (!SettingsPrefs.userPlaylistIdLoaded) {
            SettingsPrefs.userPlaylistId = SettingsPrefs.prefs.getInt("UserPlaylistId", -1);
            SettingsPrefs.userPlaylistIdLoaded = true;
        }
        // -1 is the default when no id was ever stored, and it is passed to the dialog as its
        // "value" argument.
        int lastPlaylistId = SettingsPrefs.userPlaylistId;

        PlaylistSelectionDialog dialog = new PlaylistSelectionDialog();

        ThemeProvider theme = SortHelper.getComponent(ThemeProvider.class);
        if (theme != null) {
            // The theme style is applied only when a ThemeProvider component is available;
            // otherwise the dialog keeps its default style.
            dialog.setStyle(PlaylistSelectionDialog.STYLE_NO_TITLE, theme.getDialogThemeResId());
        }

        Bundle args = new Bundle();
        args.putInt("title", R.string.msgbox_header_load);
        args.putInt("value", lastPlaylistId);
        args.putParcelableArrayList("source", plists);
        args.putInt("header_icon", R.attr.attrIconPlaylist);

        dialog.setArguments(args);

        dialog.itemListener = new ListDialog.ItemSelectionListener() {
            @Override
            public final void onItemSelected(final int result) {
                try {
                    PlaylistDatabase playlistDatabase = new PlaylistDatabase(context);
                    // The list is loaded again at selection time and the index is bounds-checked
                    // against it. A result outside 0..size-1, including a negative one, is ignored
                    // without saving or loading anything.
                    ArrayList<PlaylistRef> plists = playlistDatabase.loadUserPlaylists();
                    if (result >= 0 && result < plists.size()) {
                        final PlaylistRef ref = plists.get(result);
                        // The ref's kind field is what gets stored and used as the playlist id.
                        final int playlistId = ref.kind;
                        SettingsPrefs.userPlaylistId = playlistId;
                        // Marking the cache as loaded means later picker opens use this value
                        // without reading preferences again.
                        SettingsPrefs.userPlaylistIdLoaded = true;
                        SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                        editor.putInt("UserPlaylistId", playlistId);
                        editor.apply();
                        executePlaylistLoading(context, playlistId);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        };
        dialog.show(fm, PlaylistSelectionDialog.class.getSimpleName());
    }

    private void executePlaylistLoading(Context context, int playlistId) {
        try {
            PlaylistDatabase playlistDatabase = new PlaylistDatabase(context);
            TrackList trackList = playlistDatabase.loadUserPlaylistTracks(playlistId);
            // After the tracks replace the current playlist, a PLAYLIST_UPDATED command is
            // dispatched and PlaylistView instances are notified, in that order.
            PlaylistManager.replacePlaylist(trackList, true);
            CommandDispatcher.dispatch("PLAYLIST_UPDATED");
            ActivityUtils.notifyInstances(PlaylistView.class, false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

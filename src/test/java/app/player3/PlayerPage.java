package app.player3;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Launcher.idle;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syterel.compactcassette.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import app.model.MediaItem;
import app.player.PlayerState;
import app.prefs2.AppState;
import app.quickaction.BaseQuickActionPopup;
import app.quickaction.QuickAction;
import app.quickaction.QuickActionAdapter;
import app.service.BroadcastActions;
import app.settings2.SessionPrefs;
import start.Launcher;

/**
 * The started app on its player page, with the user agreement accepted and the media permission granted (the
 * state in which the keys reach the playback service); commands are read from the service intents it starts and
 * the service's replies are sent as the local broadcasts it sends.
 */
public final class PlayerPage {
    /**
     * Kept so close() can drive the activity's lifecycle; the activity itself is taken once from
     * it.
     */
    final ActivityController<? extends FragmentActivity> controller;
    final FragmentActivity activity;

    private PlayerPage(ActivityController<? extends FragmentActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /**
     * Starts the app on its player page; fullScreen sets the FullScreenMode preference before the
     * launch reads it.
     */
    static PlayerPage start(boolean fullScreen) {
        final Application app = RuntimeEnvironment.getApplication();
        // Without these media permissions the keys would not reach the playback service, and no
        // commands would be recorded.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES);
        // Each preference is committed before its Loaded flag is cleared, so the launch reads the
        // value just written and not one kept from an earlier test.
        SessionPrefs.prefs.edit().putBoolean("UserAgreementAccepted", true).commit();
        SessionPrefs.userAgreementLoaded = false;
        // PinCurtains off and Rewind on are fixed here so every page starts from the same player
        // settings.
        AppState.preferences.edit().putBoolean("FullScreenMode", fullScreen).putBoolean("PinCurtains", false)
                .putBoolean("Rewind", true).commit();
        AppState.fullScreenModeLoaded = false;
        AppState.pinCurtainsLoaded = false;
        AppState.rewindLoaded = false;
        final PlayerPage page = new PlayerPage(Launcher.launch());
        // Lets the work the launch posted on the main looper run before the start-up commands are
        // drained.
        idle(300);
        // Drains the service intents started during the launch, so a test's first commands() call
        // returns only what the test caused.
        commands();
        return page;
    }

    void close() {
        // The lifecycle steps must run in this order; idle(0) then runs what the teardown posted.
        controller.pause().stop().destroy();
        idle(0);
    }

    <T extends Fragment> T fragment(Class<T> type) {
        // Only the activity's top-level fragments are searched, and the first of the type is
        // returned; nested fragments are not found.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getSupportFragmentManager().getFragments());
    }

    CassettePlayerFragment player() {
        return fragment(CassettePlayerFragment.class);
    }

    View view(int id) {
        return player().rootView.findViewById(id);
    }

    /**
     * Static, so it outlives the page; it holds the whole intent, extras included, of the last
     * command drained.
     */
    public static Intent lastCommand;

    /** The commands sent to the playback service since the last call, without the prefix; the last in lastCommand. */
    public static List<String> commands() {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final List<String> actions = new ArrayList<>();
        // Each getNextStartedService call removes the intent it returns, so every command is
        // reported by exactly one call; with none pending the list is empty.
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            actions.add(BroadcastActions.stripPrefix(intent.getAction()));
            lastCommand = intent;
        }
        return actions;
    }

    /**
     * LocalBroadcastManager delivers on the main looper, so idle(0) is needed before the receivers
     * have seen the intent.
     */
    public static void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        idle(0);
    }

    public static void state(PlayerState state) {
        // The action and extra key must match what the page's receivers listen for, prefix
        // included.
        final Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.SERVICE_STATE"));
        intent.putExtra("KEY_SERVICE_STATE", state);
        broadcast(intent);
    }

    static MediaItem track(long id, String title, String artist, String album, long duration) {
        final MediaItem item = new MediaItem(1);
        item.id = id;
        item.artist = title;
        item.title = artist;
        item.album = album;
        item.duration = duration;
        final Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.TRACK_INFO"));
        intent.putExtra("KEY_TRACK_INFO", item);
        broadcast(intent);
        return item;
    }

    /**
     * The position is sent as an int of milliseconds, the extra's type the receiver reads.
     */
    static void position(int millis) {
        final Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.TRACK_POSITION"));
        intent.putExtra("KEY_TRACK_POSITION", millis);
        broadcast(intent);
    }

    public static void sessionId(int id) {
        final Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.SERVICE_SESSION_ID"));
        intent.putExtra("KEY_SERVICE_SESSION_ID", id);
        broadcast(intent);
    }

    /** A finger on the view for the given time: down, the wait, then up (the key's own click follows as usual). */
    static void press(View view, long millis) {
        touch(view, MotionEvent.ACTION_DOWN);
        idle(millis);
        touch(view, MotionEvent.ACTION_UP);
        idle(0);
    }

    /**
     * Shared by all touches, so an ACTION_UP carries the down time of the last ACTION_DOWN; an UP
     * sent first carries 0.
     */
    private static long downTime;

    /** A finger goes down on the view or comes up from it. */
    static void touch(View view, int action) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        // (5, 5) lies inside any view at least 6 pixels wide and high; the event time is the
        // current uptime.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    /** Opens the player's overflow menu with its button, as the user does. */
    public static BaseQuickActionPopup openMenu(CassettePlayerFragment player) {
        // The idle lets the popup open before its window is checked.
        player.rootView.findViewById(R.id.btn_menu).performClick();
        idle(0);
        final MenuFragment.MenuPopup menu = player.menuPopup;
        assertNotNull(menu);
        final BaseQuickActionPopup popup = (BaseQuickActionPopup) menu.delegate;
        assertTrue(popup.popupWindow.isShowing());
        return popup;
    }

    /** Taps the menu entry with the action id as the user does, on its cell of the popup's list. */
    public static void tap(BaseQuickActionPopup popup, int actionId) {
        final QuickAction action = popup.getAction(actionId);
        assertNotNull("entry " + actionId, action);
        // The index in popup.actions is taken as the list position, so the two orders must agree.
        final int position = popup.actions.indexOf(action);
        final ListView list = (ListView) popup.getListView();
        // A fresh cell is built with no recycled view; the click goes to its ViewHolder panel
        // because the cell is not attached to the list.
        final View cell = list.getAdapter().getView(position, null, list);
        ((QuickActionAdapter.ViewHolder) cell.getTag()).panel.performClick();
        idle(0);
    }
}

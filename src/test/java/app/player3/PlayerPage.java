package app.player3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import app.model.MediaItem;
import app.player.PlayerState;
import app.prefs2.AppState;
import app.service.BroadcastActions;
import app.settings2.SessionPrefs;

/**
 * The started app on its player page, with the user agreement accepted and the media permission granted (the
 * state in which the keys reach the playback service); commands are read from the service intents it starts and
 * the service's replies are sent as the local broadcasts it sends.
 */
final class PlayerPage {
    final ActivityController<? extends FragmentActivity> controller;
    final FragmentActivity activity;

    private PlayerPage(ActivityController<? extends FragmentActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    static PlayerPage start(boolean fullScreen) {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES);
        SessionPrefs.prefs.edit().putBoolean("UserAgreementAccepted", true).commit();
        SessionPrefs.userAgreementLoaded = false;
        AppState.preferences.edit().putBoolean("FullScreenMode", fullScreen).putBoolean("PinCurtains", false)
                .putBoolean("Rewind", true).commit();
        AppState.fullScreenModeLoaded = false;
        AppState.pinCurtainsLoaded = false;
        AppState.rewindLoaded = false;
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            @SuppressWarnings("unchecked")
            final Class<? extends FragmentActivity> launcher =
                    (Class<? extends FragmentActivity>) Class.forName(launch.getComponent().getClassName());
            final PlayerPage page = new PlayerPage(Robolectric.buildActivity(launcher, launch).setup());
            idle(300);
            commands();
            return page;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    void close() {
        controller.pause().stop().destroy();
        idle(0);
    }

    <T extends Fragment> T fragment(Class<T> type) {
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

    /** Runs the main looper for the given time, letting real time pass as well (the page reads the wall clock). */
    static void idle(long millis) {
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The commands sent to the playback service since the last call, as their actions without the prefix. */
    static List<String> commands() {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final List<String> actions = new ArrayList<>();
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            actions.add(BroadcastActions.stripPrefix(intent.getAction()));
        }
        return actions;
    }

    static Intent lastCommand;

    /** Like commands(), keeping the last intent in lastCommand for its extras. */
    static List<String> commandIntents() {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final List<String> actions = new ArrayList<>();
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            actions.add(BroadcastActions.stripPrefix(intent.getAction()));
            lastCommand = intent;
        }
        return actions;
    }

    static void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        idle(0);
    }

    static void state(PlayerState state) {
        final Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.SERVICE_STATE"));
        intent.putExtra("KEY_SERVICE_STATE", state);
        broadcast(intent);
    }

    static MediaItem track(long id, String title, String artist, String album, long duration) {
        final MediaItem item = new MediaItem(1);
        item.id = id;
        item.title = title;
        item.artist = artist;
        item.album = album;
        item.duration = duration;
        final Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.TRACK_INFO"));
        intent.putExtra("KEY_TRACK_INFO", item);
        broadcast(intent);
        return item;
    }

    static void position(int millis) {
        final Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.TRACK_POSITION"));
        intent.putExtra("KEY_TRACK_POSITION", millis);
        broadcast(intent);
    }

    static void sessionId(int id) {
        final Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.SERVICE_SESSION_ID"));
        intent.putExtra("KEY_SERVICE_SESSION_ID", id);
        broadcast(intent);
    }

    /** A finger on the view for the given time: down, the wait, then up (the key's own click follows as usual). */
    static void press(View view, long millis) {
        final long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(millis);
        final long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(0);
    }
}

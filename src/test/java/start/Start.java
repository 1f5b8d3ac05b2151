package start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.playback.ServiceDriver;
import app.ui.player.DeviceEffects;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android's launcher would, under Robolectric (its host here), and does Android's part while it
 * runs: Robolectric creates the manifest's Application, then this starts the launcher activity and runs the main
 * looper; each service intent that the app starts goes to its service, each activity of the app that it starts is
 * built with its intent and shown over the one before (and a finished one gives way to the one below it), an intent
 * for another app is printed as one line, as is each toast, and a runtime permission request is answered as the user
 * would; the device's audio effects engine is DeviceEffects'. At the end
 * it prints the view tree of each window of the top activity (the activity's, then any dialog on top) and writes a
 * PNG of them. Run it with the command that README.md gives. System properties: start.music (a folder of audio
 * files that the MediaStore stand-in serves), start.grant (true: the user allows what the app asks), start.taps (ids
 * or shown texts of views to tap one after another, as a user would, each on the top-most window that holds it),
 * start.seconds, start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port-xhdpi", shadows = {Start.ListedWhenStarted.class,
        DeviceEffects.DeviceEqualizer.class, DeviceEffects.DeviceBassBoost.class})
public class Start {
    /** Android lists a service among the running ones from the moment that it is started, before it is created. */
    @Implements(ActivityManager.class)
    public static class ListedWhenStarted extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            // The shadow's own list comes first, then one entry per started intent, with only the
            // component set.
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>(super.getRunningServices(maxNum));
            for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = intent.getComponent();
                running.add(info);
            }
            return running;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceDriver services = new ServiceDriver();
    /** The app's activities, the top one first. */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private int toasts;

    @Test
    public void start() throws Exception {
        String music = System.getProperty("start.music", "");
        if (!music.isEmpty()) {
            standin.media.MediaStoreStandIn.install(new File(music));
        }
        activities.push(Launcher.launch());
        settle();
        // An unset property splits into one empty entry, and ",," gives empty ones in between;
        // both are skipped.
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            // This is 0 when no id has that name, and onScreen then matches the shown text
            // instead.
            int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
            View target = null;
            // Windows come bottom first and the last match wins, so the tap goes to the top-most
            // window that holds the view.
            for (View window : windows()) {
                View found = onScreen(window, id, tap);
                if (found != null) target = found;
            }
            System.out.println(target == null ? "No view " + tap + " to tap" : "Tapped " + tap);
            if (target != null) tap(target);
            settle();
        }
        Activity activity = activities.peek().get();
        System.out.println("Resumed activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, and the decor view may not be laid out
        // yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            System.out.println("Window " + window.getClass().getSimpleName() + ":");
            print(window, "  ");
            // a dialog's window stands in the middle of the screen, over the activity's, which is dimmed
            if (window != root) canvas.drawColor(0x99000000);
            canvas.save();
            // This centres each window. With the 411x731 dp xhdpi screen (822x1462 px), a 600 px
            // wide dialog starts at (822 - 600) / 2 = 111; the activity's own window starts at 0.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // A relative path is taken from the working directory.
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    /** Runs the main looper, with the clock, until the screen settles, doing Android's part as it goes. */
    private void settle() throws Exception {
        // The default of 3 gives 30 steps of 100 ms of looper time each. Real time moves only 20
        // ms per step plus the work done.
        long seconds = Long.getLong("start.seconds", 3);
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // Services and activities started by the messages just run are handled within the same
            // step.
            services.deliver();
            startActivities();
            // the screen draws its frames, which moves a pager's scroll on
            View root = activities.peek().get().getWindow().getDecorView();
            // Drawing is skipped until the view is laid out, since a zero-width bitmap can't be
            // made.
            if (root.getWidth() > 0) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            // Only the latest toast's text can be read, so several toasts shown within one step
            // all print that text.
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Lets some wall-clock time pass, which the app reads.
            Thread.sleep(20);
        }
    }

    /** Shows each activity of the app that was started over the top one; a finished one gives way to the one below. */
    private void startActivities() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Activity.requestPermissions starts this system screen; it is answered here rather
            // than built as an activity.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                answerPermissions();
                continue;
            }
            // An intent with no component is printed as one for another app, even if one of the
            // app's activities would take it.
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                System.out.println("Intent for another app: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> below = activities.peek();
            // The order is Android's: the old activity pauses before the new one is created and
            // resumed, and it stops only after that.
            below.pause();
            activities.push(Robolectric.buildActivity(type, intent).setup());
            below.stop();
            System.out.println("Started activity: " + type.getName());
        }
        // The bottom activity is never popped, even when it is finishing, so peek() always has
        // one.
        while (activities.size() > 1 && activities.peek().get().isFinishing()) {
            ActivityController<? extends Activity> finished = activities.pop();
            finished.pause();
            // The one below is restarted and resumed before the finished one stops and is
            // destroyed, as on a device.
            activities.peek().restart().resume();
            finished.stop().destroy();
            System.out.println("Back to activity: " + activities.peek().get().getClass().getName());
        }
    }

    /**
     * The permission screen that the top activity asked for: it covers the activity; with start.grant=true the user
     * allows all that it asks, and the activity pauses, gets the answer and resumes.
     */
    private void answerPermissions() {
        ActivityController<? extends Activity> top = activities.peek();
        ShadowActivity.PermissionsRequest request = shadowOf(top.get()).getLastRequestedPermission();
        System.out.println("Permission screen: " + Arrays.toString(request.requestedPermissions));
        // Without the grant, the request stays unanswered: the activity is not paused and gets no
        // callback.
        if (!Boolean.getBoolean("start.grant")) return;
        top.pause();
        // The permissions are granted before the callback, so a check made inside it already sees
        // them.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        top.resume();
        System.out.println("Allowed by the user");
    }

    /** The root views of the top activity's windows that are showing, bottom first. */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        // WindowManagerGlobal's hidden mViews list holds each added window's root view in the
        // order added, so it runs bottom first.
        java.lang.reflect.Field views = android.view.WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> result = new ArrayList<>();
        for (View view : (List<View>) views.get(android.view.WindowManagerGlobal.getInstance())) {
            Activity top = activities.peek().get();
            // A dialog's context wraps the activity, so it is unwrapped. Windows of activities
            // below the top one are left out.
            if (view.isShown() && (view == top.getWindow().getDecorView() || activityOf(view.getContext()) == top)) {
                result.add(view);
            }
        }
        return result;
    }

    /**
     * The view on screen with the id, or else that shows the text, for a tap on what has no id of its own (a menu's
     * entry); of several, the one drawn last, on top.
     */
    private static View onScreen(View view, int id, String text) {
        if (view instanceof ViewGroup) {
            // Children are walked from last to first, since later children draw on top; the first
            // match found wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = onScreen(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        // A known id matches by id only and ignores the text. Only a TextView can match by its
        // text.
        boolean named = id != 0 ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText());
        // getGlobalVisibleRect is false for a view clipped wholly out of sight.
        return named && view.isShown() && view.getGlobalVisibleRect(new Rect()) ? view : null;
    }

    /** A tap on the view reaches the innermost of it and its parents that takes clicks, or the list that holds it. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // A view's own click listener is checked before its parent list. A list item is
            // clicked through the AdapterView, which reaches its item listener.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // This is reached only when nothing on the way up took the click.
        view.performClick();
    }

    private static Activity activityOf(Context context) {
        // This stops at the first Activity. A chain that ends in a plain context gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void print(View view, String indent) {
        String id = "";
        try {
            // A generated id has no entry name and throws, so the bare number is printed instead.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = " #" + view.getId();
        }
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

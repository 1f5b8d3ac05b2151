package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android's launcher would, under Robolectric (its host here): Robolectric creates the manifest's
 * Application, then this starts the launcher activity, runs the main looper until the screen settles, prints the
 * view tree of each window (the activity's, then any dialog on top) and writes a PNG of them. Run it with the command
 * that README.md gives. System properties: start.music (a folder of audio files that the MediaStore stand-in serves),
 * start.grant (true: the user grants the runtime permissions that the manifest asks for), start.taps (ids of views
 * to tap one after another, as a user would, each on the top-most window that holds it), start.seconds, start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-port-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        android.app.Application context = RuntimeEnvironment.getApplication();
        String music = System.getProperty("start.music", "");
        if (!music.isEmpty()) {
            standin.media.MediaStoreStandIn.install(new File(music));
        }
        if (Boolean.getBoolean("start.grant")) {
            String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(context).grantPermissions(permissions);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        settle();
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            int id = context.getResources().getIdentifier(tap, "id", context.getPackageName());
            View target = null;
            for (View window : windows()) {
                View found = window.findViewById(id);
                if (found != null) target = found;
            }
            System.out.println(target == null ? "No view #" + tap + " to tap" : "Tapped #" + tap);
            if (target != null) target.performClick();
            settle();
        }
        Activity activity = controller.get();
        System.out.println("Resumed activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            System.out.println("Window " + window.getClass().getSimpleName() + ":");
            print(window, "  ");
            // a dialog's window stands in the middle of the screen, over the activity's, which is dimmed
            if (window != root) canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    /** Runs the main looper, with the clock, until the screen settles. */
    private static void settle() throws InterruptedException {
        long seconds = Long.getLong("start.seconds", 3);
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The root views of the windows that are showing, bottom first. */
    @SuppressWarnings("unchecked")
    private static java.util.List<View> windows() throws Exception {
        java.lang.reflect.Field views = android.view.WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        java.util.List<View> result = new java.util.ArrayList<>();
        for (View view : (java.util.List<View>) views.get(android.view.WindowManagerGlobal.getInstance())) {
            if (view.isShown()) result.add(view);
        }
        return result;
    }

    private static void print(View view, String indent) {
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            id = " #" + view.getId();
        }
        System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

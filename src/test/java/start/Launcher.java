package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app's launcher activity as Android's launcher does, and runs the main looper, for the tests and Start. */
public final class Launcher {
    /**
     * No instances; only the static helpers are used.
     */
    private Launcher() {
    }

    /** The launcher activity, created, started and resumed with the launch intent. */
    public static ActivityController<? extends FragmentActivity> launch() {
        final Context context = RuntimeEnvironment.getApplication();
        // The launcher's own intent, so the activity starts exactly as a tap on the app icon would
        // start it.
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The launcher activity, created, started and resumed with the given intent (a file opened with the app). */
    public static ActivityController<? extends FragmentActivity> launch(Intent intent) {
        final Context context = RuntimeEnvironment.getApplication();
        // The class always comes from the manifest's launcher entry, whatever the given intent
        // names.
        final String name = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .getComponent().getClassName();
        try {
            @SuppressWarnings("unchecked")
            final Class<? extends FragmentActivity> launcher = (Class<? extends FragmentActivity>) Class.forName(name);
            // setup() creates, starts, post-creates, resumes and makes the activity visible, so it
            // is on screen when returned.
            return Robolectric.buildActivity(launcher, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for the given time, letting real time pass as well (the app reads the wall clock). */
    public static void idle(long millis) {
        if (millis > 0) {
            try {
                // The sleep comes first so that the wall clock has moved by the same amount when
                // the delayed messages run.
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        }
        // This runs whatever is due now, even when millis is zero or negative.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package app.player2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.widget.o_2;

import app.service.BroadcastActions;

import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class BaseMediaController implements PlayerCommands {
    /**
     * Held weakly so this controller does not keep an activity or other context alive.
     */
    public WeakReference<Context> contextRef;
    public final Class<?> serviceClass;

    /**
     * Commands queued while the MediaPlayerService is not running.
     * Sent in order together with the next command that is dispatched.
     */
    public static final LinkedList<Intent> pendingIntents = new LinkedList<Intent>();

	//-------------------
	// Public methods.
	//-------------------

    /**
     * Sets the intent's action for the given command.
     * @param command Command string to send to the MediaPlayerService.
     */
    public static void setCommandAction(Intent intent, String command) {
        intent.setAction(BroadcastActions.withPrefix(command));
    }

    /**
     * Forwards the intent to the MediaPlayerService if the user agreement is accepted,
     * no media permissions are missing and background work is not restricted.
     * While the service is not running, only some commands are sent; others are
     * queued or dropped depending on the action.
     *
     * @param context The context to send the intent.
     * @param intent Intent to send to the MediaPlayerService.
     */
    public final void dispatchIntent(Context context, Intent intent) {
        // Each of these checks drops the command outright; nothing reaches the pending queue
        // unless all three pass.
        if (!app.settings2.SessionPrefs.isUserAgreementAccepted())
            return;
        else if (!PlaybackPolicy.isLibraryEmpty(context)) return;
        else if (PlaybackPolicy.isBackgroundRestricted2(context)) {
            return;
        }

        // Passing MAX_VALUE lists every visible running service; the match is by the service's
        // class name.
        Iterator<ActivityManager.RunningServiceInfo> iter = ((ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
        boolean found = false;
        while (iter.hasNext()) {
            ActivityManager.RunningServiceInfo service = iter.next();
            if (serviceClass.getName().equals(service.service.getClassName())) {
                found = true;
                break;
            }
        }

        // 1: send now (with queued ones), 2: queue, 3: drop.
        int priority = 1;
        if (!found) {
            String command = intent.getAction();
            // While the service is not running, status queries and noisy-pause are dropped instead
            // of starting it, and PLAYLIST_LOADED waits for the next command.
            if (command.endsWith("GET_STATE") || command.endsWith("PAUSE_BECOMING_NOISY"))
                priority = 3;
            else if (command.endsWith("PLAYLIST_LOADED"))
                priority = 2;
        }

        switch (priority) {
		case 1: {
            // The new intent goes last, so earlier queued ones such as PLAYLIST_LOADED are sent
            // first, in arrival order.
            pendingIntents.offerLast(intent);

            while (pendingIntents.size() > 0) {
                Intent i = pendingIntents.pollFirst();
                // From API 26 the service is started through startForegroundService rather than
                // startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ForegroundServiceStarter.startForegroundService(context, i);
                } else {
                    context.startService(i);
                }
            }
		} break;
        case 2: pendingIntents.offerLast(intent); break;
		}
    }

    //-------------------
    // Constructors.
    //-------------------

    public BaseMediaController(Context context) {
        this.contextRef = new WeakReference<Context>(context);
        this.serviceClass = MediaPlayerService.class;
    }

    public final Context getContext() {
        // The result may be null, and every caller checks for that before sending.
        return o_2.referent(contextRef);
    }

    @Override
    public final void dispose() {
        contextRef = null;
    }
}

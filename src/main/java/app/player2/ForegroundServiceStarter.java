package app.player2;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service with Context#startForegroundService.
 */
public final class ForegroundServiceStarter {
    /** Starts a foreground service (API 26+). */
    public static void startForegroundService(Context context, Intent intent) {
        // This call exists only from API 26, so callers must check the SDK version first, as
        // dispatchIntent does.
        context.startForegroundService(intent);
    }
}

package search;

import android.os.Handler;
import android.os.Looper;

/**
 * Debounces typed text: the listener gets the text once typing has paused for DELAY_MS, and
 * only the last text of a burst of changes.
 */
public final class SearchController {
    public static final long DELAY_MS = 500;

    public TextListener internalListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String pendingText;
    private final Runnable dispatch = new Runnable() {
        @Override
        public void run() {
            // The listener is read at dispatch time, so one set or cleared during the delay takes
            // effect.
            TextListener listener = internalListener;
            if (listener != null) {
                listener.onCriteriaReady(pendingText);
            }
        }
    };

    public void onCriteriaChanged(String text) {
        pendingText = text;
        // Cancelling the pending dispatch restarts the delay, e.g. changes at 0 and 300 ms
        // dispatch once, at 800 ms.
        handler.removeCallbacks(dispatch);
        handler.postDelayed(dispatch, DELAY_MS);
    }

    public interface TextListener {
        void onCriteriaReady(String text);
    }
}

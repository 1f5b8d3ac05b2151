// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package adsdebug;

import android.content.Context;
import com.google.android.gms.internal.ads.xx1;

public final class DebugLoggingUpdater {
    public DebugLoggingUpdater(Context context) {
    }

    public xx1 update() {
        return null;
    }
}

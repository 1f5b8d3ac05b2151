// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package futures;

import com.google.android.gms.internal.ads.xx1;

public final class AdsHelper {
    public static void logOnFailure(xx1 future, String name) {
    }
}

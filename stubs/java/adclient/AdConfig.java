// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package adclient;

import com.google.android.gms.internal.ads.sl;

public final class AdConfig {
    public static AdConfig INSTANCE;
    public Flags flags;

    public static final class Flags {
        public Object getValue(sl flag) {
            return null;
        }
    }
}

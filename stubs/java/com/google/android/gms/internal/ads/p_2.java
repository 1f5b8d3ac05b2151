// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

import android.net.Uri;
import java.util.Map;

public interface p_2 {
    k_2[] b(Uri uri, Map map);
}

// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

import java.util.List;

public final class y42 {
    public y42(u42 annotations, List entries, Integer primaryKeyId) {
    }
}

// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

public final class qx1 {
    public static void u(xx1 future, k11 callback, yx1 executor) {
    }
}

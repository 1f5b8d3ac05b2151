// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

public final class g01 {
    public static void c(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}

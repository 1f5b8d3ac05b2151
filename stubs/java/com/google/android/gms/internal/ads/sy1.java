// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

public final class sy1 {
    public static sy1 b;
    public static sy1 c;
    public static sy1 d;
}

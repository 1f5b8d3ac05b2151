// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

public final class d40 {
    public static void b(String message) {
    }

    public static void d(String message) {
    }

    public static void f(String message) {
    }

    public static void h(String message, Throwable error) {
    }

    public static void i(String message, Throwable error) {
    }
}

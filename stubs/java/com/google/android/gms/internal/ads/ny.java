// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class ny {
    public static ny a(Context context) {
        return new ny();
    }

    public void b(String where, Throwable error) {
    }
}

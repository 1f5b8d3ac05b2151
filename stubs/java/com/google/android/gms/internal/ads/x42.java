// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

public final class x42 {
    public int b;

    public x42(sy1 status, int keyId, String typeUrl, int outputPrefix) {
        this.b = keyId;
    }
}

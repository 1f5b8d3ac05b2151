// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

public final class cm1 implements ol1 {
    @Override
    public void f() {
    }

    @Override
    public void a(int adSlot) {
    }

    @Override
    public void F(String requestTag) {
    }
}

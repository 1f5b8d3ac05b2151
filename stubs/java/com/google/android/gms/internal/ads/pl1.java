// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class pl1 implements ol1 {
    public pl1(Context context, int style) {
    }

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

// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

import android.view.View;

public final class kl extends ll {
    public Delegate g;
    public String h;
    public String i;

    public interface Delegate {
        void n();

        void o();

        void p(View view);
    }
}

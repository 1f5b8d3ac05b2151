// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

import java.util.Iterator;

public interface hl2 {
    Iterator a(rk roots, CharSequence prefix);
}

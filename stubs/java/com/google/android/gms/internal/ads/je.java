// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

import android.os.Binder;
import android.os.Parcel;

public abstract class je extends Binder {
    public je(String descriptor) {
    }

    public abstract boolean r4(int code, Parcel in, Parcel out);
}

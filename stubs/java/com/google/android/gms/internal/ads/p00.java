// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class p00 implements Parcelable.Creator<o00> {
    @Override
    public o00 createFromParcel(Parcel source) {
        // Gives null here, where a working Parcelable.Creator builds an o00 from the parcel.
        return null;
    }

    @Override
    public o00[] newArray(int size) {
        return new o00[size];
    }
}

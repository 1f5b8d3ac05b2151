// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;
import java.util.concurrent.LinkedBlockingQueue;

public final class eo1 {
    public final LinkedBlockingQueue d = new LinkedBlockingQueue();
    public long g;

    public eo1(Context context, int requestType, String firstValue, String secondValue, zn1 config) {
    }

    public void b(int event, long startTime, Exception error) {
    }
}

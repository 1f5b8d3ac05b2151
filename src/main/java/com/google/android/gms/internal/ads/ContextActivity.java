package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextActivity {
    /** The activity that the context is or wraps; null when there is none. */
    public static Activity of(Context context) {
        // Activity is itself a ContextWrapper, so the test sits inside the loop; a context that
        // wraps nothing ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

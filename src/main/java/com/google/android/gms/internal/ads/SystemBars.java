package com.google.android.gms.internal.ads;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

public final class SystemBars {
    /**
     * After a dialog closes: the main activity sets its system bar flags again, which the dialog's
     * window may have changed.
     */
    public static void restoreAfterDialog() {
        // With no main activity, or one already collected, the flags stay as they are.
        ShowcaseActivity activity = Screens.mainActivity();
        if (activity != null) {
            activity.applyUiFlags();
        }
    }
}

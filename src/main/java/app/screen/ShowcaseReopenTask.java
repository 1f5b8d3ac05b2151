/*
 * Hides the keyboard on the main activity if one is available; DismissListener schedules it after
 * the service-code dialog closes.
 */
package app.screen;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

public final class ShowcaseReopenTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ShowcaseActivity activity = Screens.mainActivity();
        if (activity != null) {
            activity.hideKeyboard();
        }
    }
}

/*
 * Refreshes locale-dependent state when the wired-headset receiver reports a locale change. It
 * reloads the shared untitled-item text from the application resources, then asks the library
 * updater, if one is registered, to return to its prepared state. Any exception is logged rather
 * than passed back to the receiver.
 */
package app.headset;

import androidx.activity.q_2;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.mediaservice.HeadsetReceivers.WiredHeadsetReceiver;

import logging.ErrorLogger;
import app.core.SortHelper;
import updater.LibraryUpdater;
import updater.UpdateState;

public final class ShowcaseHeadsetListener implements WiredHeadsetReceiver.LocaleListener {

    public final ShowcaseActivity activity;

    public ShowcaseHeadsetListener(ShowcaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocaleChanged() {
        // Uses the application context rather than the activity, so the string comes from the
        // application's current resources.
        final ShowcaseActivity _this = activity;

        try {
            q_2.untitledText =
                      _this.getApplicationContext()
                    .getResources().getString(R.string.untitled_item);

            // The component lookup can return null when no updater is registered, so the state
            // reset is skipped in that case.
            final LibraryUpdater libraryUpdater = SortHelper.getComponent(LibraryUpdater.class);
            if (libraryUpdater != null) libraryUpdater.setState(UpdateState.Prepared);

        } catch (Exception e) { ErrorLogger.log(e); }
    }
}

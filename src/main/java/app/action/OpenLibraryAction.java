/*
 * Opens the library screen by starting ActivityAllContent from the current player service, but
 * only when that service is itself an Activity.
 */
package app.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.syterel.layouts.Activities.Library.ActivityAllContent;

import app.ads.util.AdHelpers;
import logging.ErrorLogger;
import app.ui4.ActivityUtils;
import app.view.PlayerController;

public final class OpenLibraryAction extends Action {
    public OpenLibraryAction(AdHelpers host) {
        super(host);
    }

    @Override
    public final void perform(Context context, FragmentManager fm) {
        try {
            PlayerController service = ActivityUtils.getPlayerService();
            // The player service serves as the launching context only if it is an Activity;
            // otherwise nothing happens and no message is shown.
            if (service != null && service instanceof Activity) {
                Intent intent = new Intent((Activity) service, ActivityAllContent.class);
                ((Activity) service).startActivity(intent);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

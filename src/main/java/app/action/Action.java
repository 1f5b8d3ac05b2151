/*
 * Runs a subclass's perform only after a permission check passes, and shows a denial toast
 * otherwise; any exception from the check, the toast or perform is logged, never thrown.
 */
package app.action;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;

import app.ads.util.AdHelpers;
import logging.ErrorLogger;

public abstract class Action {
    public final AdHelpers host;

    public Action(AdHelpers host) {
        this.host = host;
    }

    public final void execute(Context context, FragmentManager fm) {
        try {
            // A null host or a null main activity counts as denied, so perform does not run.
            boolean isPermissionGranted = host != null &&
                    Screens.mainActivity() != null &&
                    (Screens.mainActivity().requestPermissionsIfNeeded(71001, false));

            if (isPermissionGranted) {
                perform(context, fm);
            } else {
                Toast.makeText(context, R.string.read_external_storage_permission_denied, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public abstract void perform(Context context, FragmentManager fm);
}

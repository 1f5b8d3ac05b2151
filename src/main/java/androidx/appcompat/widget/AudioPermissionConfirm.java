package androidx.appcompat.widget;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import app.dialog2.BaseDialog;

/**
 * Confirm of the audio permission dialog: asks for RECORD_AUDIO, which the VU meters need. Asked
 * from a side page (code 54002), the player page is shown once it is granted; asked from the
 * player page (54001), the page stays.
 */
public final class AudioPermissionConfirm implements BaseDialog.ConfirmListener {
    @Override
    public final void onConfirm() {
        ShowcaseActivity activity = Screens.mainActivity();
        // Nothing is asked when no main activity is shown.
        if (activity != null) {
            // Page 1 is the player page. The request code tells the result handler whether to
            // switch pages.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                    activity.getCurrentPage() == 1 ? 54001 : 54002);
        }
    }
}

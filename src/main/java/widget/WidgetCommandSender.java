/*
 * Sends player commands from widgets through PlayerController. Before sending a pause it checks
 * whether the app's background work is restricted, and if so it shows a long toast naming the app,
 * with a separate message for one manufacturer's devices.
 */
package widget;

import android.content.Context;
import android.widget.Toast;

import app.player2.PlaybackPolicy;
import app.player2.PlayerController;
import app.util2.DeviceInfo;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;

public final class WidgetCommandSender
extends PlayerController {

    public WidgetCommandSender(Context context) {

        super(context);

    }

    @Override
    public final void pause(String caller) {

        if (PlaybackPolicy.isBackgroundRestricted2(getContext())) {

            // Any exception while reading the manufacturer leaves the generic message selected.
            boolean esOem = false;

            try {

                String oemName = DeviceInfo.getManufacturer();

                esOem = oemName.toUpperCase().contains("SAMSUNG");

            } catch (Exception ex) {
            }

            int resError = esOem ? R.string.samsung_background_restriction_widget : R.string.android_background_restriction_widget;

            // The string resource takes the app's label as its single format argument.
            String errorString = String.format(
                                     getContext().getString(resError),
                                     getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString());

            Toast.makeText(App.getAppContext(), errorString, Toast.LENGTH_LONG).show();

        }

        // The command is sent whether or not the notice was shown; the caller string itself is the
        // command name.
        sendCommand(caller);

    }

}

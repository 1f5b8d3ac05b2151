/*
 * Dialog with the rate-us layout and the standard positive and negative button handling from
 * BaseDialog.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassette.R;

public class RateUsDialog extends BaseDialog
{
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.dialog_rate_us, null);
        // Wires the layout's buttons to the base class listeners.
        bindButtons();

        return rootView;
    }
}

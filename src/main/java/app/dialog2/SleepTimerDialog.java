/*
 * Dialog with a number picker over the sleep-timing entries string array. It preselects the saved
 * timing and, on the positive button, stores the enum value at the picked index before the base
 * class handles the click.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassette.R;
import com.syterel.views.Views.NumberPicker.NumberPicker;

import app.settings2.SettingsPrefs;
import playback.EnumIndexes;
import enums.OriginType;
import logging.ErrorLogger;

public class SleepTimerDialog extends BaseDialog
{
    public NumberPicker picker;
    
    @Override
    public void bindButtons()
    {
        super.bindButtons();
        try
        {
            picker = rootView.findViewById(R.id.number_picker);
            final String[] displayedValues = requireContext().getResources().getStringArray(R.array.pref_sleep_timings_entries);
            picker.setDisplayedValues(displayedValues);
            picker.setMinValue(0);
            // The picker's range is the array's index range, 0 to length minus 1.
            picker.setMaxValue(displayedValues.length - 1);
            // The saved timing is turned into a picker index through OriginType.ordinal.
            picker.setValue(OriginType.ordinal(SettingsPrefs.getSleepTiming()));
        } catch(Exception e) { ErrorLogger.log(e); }
    }
    
    @Override
    public void onClick(final View view)
    {
        try
        {
            if (view.getId() == R.id.positive_button)
            {
                final int index = picker.getValue();
                // The index is checked against the enum's value count, since the picker range
                // comes from a separate string array.
                if (index >= 0 && index < EnumIndexes._values().length)
                	SettingsPrefs.setSleepTiming(EnumIndexes._values()[index]);
            }
        } catch(Exception e) { ErrorLogger.log(e); }
        // Runs outside the try, so base click handling still happens when saving throws.
        super.onClick(view);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.dialog_sleep_timer, null);
        bindButtons();
        return rootView;
    }

}

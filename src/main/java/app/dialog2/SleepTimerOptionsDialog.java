/*
 * Dialog with three toggles for sleep-timer options: decreasing, fading out and waiting till the
 * end. onCreateView loads them from SettingsPrefs after bindButtons has found the views. Tapping a
 * toggle's row flips that toggle. In this class, values reach SettingsPrefs only when the positive
 * button is pressed, and every click is then passed to the base class.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.syterel.compactcassette.R;

import app.settings2.SettingsPrefs;
import logging.ErrorLogger;

public class SleepTimerOptionsDialog extends BaseDialog
{
	public View decreaseLayout;
	public View fadeOutLayout;
	public View waitLayout;
	public ToggleButton decreaseToggle;
	public ToggleButton fadeOutToggle;
	public ToggleButton waitToggle;
	
	@Override
	public void onClick(final View view)
	{
		try
		{
			if (view.getId() == R.id.positive_button)
			{
				// All three options are saved together from the toggles' current states.
				SettingsPrefs.setSleepTimerDecreasing(decreaseToggle.isChecked());
				SettingsPrefs.setSleepTimerFadingOut(fadeOutToggle.isChecked());
				SettingsPrefs.setSleepTimerWaitTillEnd(waitToggle.isChecked());
			} else if (view.getId() == R.id.lay_decrease)
				decreaseToggle.setChecked(!decreaseToggle.isChecked());
			else if (view.getId() == R.id.lay_fade_out)
				fadeOutToggle.setChecked(!fadeOutToggle.isChecked());
			else if (view.getId() == R.id.lay_wait)
				waitToggle.setChecked(!waitToggle.isChecked());
		} catch(Exception e) { ErrorLogger.log(e); }
		// Called for every click, including row and toggle taps, after the branch above.
		super.onClick(view);
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
		final Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.dialog_sleep_timer_options, null);
		bindButtons();
		
		try
		{
			// Must follow bindButtons, since the toggles are null until it runs.
			decreaseToggle.setChecked(SettingsPrefs.isSleepTimerDecreasing());
			fadeOutToggle.setChecked(SettingsPrefs.isSleepTimerFadingOut());
			waitToggle.setChecked(SettingsPrefs.isSleepTimerWaitTillEnd());
		} catch(Exception e) { ErrorLogger.log(e); }
		
		return rootView;
	}
	
	@Override
	public void bindButtons()
	{
		super.bindButtons();
		try
		{
			decreaseToggle = rootView.findViewById(R.id.tgl_decrease);
			// Toggle clicks come here too, but only the base class handles their ids.
			decreaseToggle.setOnClickListener(this);
			fadeOutToggle = rootView.findViewById(R.id.tgl_fade_out);
			fadeOutToggle.setOnClickListener(this);
			waitToggle = rootView.findViewById(R.id.tgl_wait);
			waitToggle.setOnClickListener(this);
			decreaseLayout = rootView.findViewById(R.id.lay_decrease);
			decreaseLayout.setOnClickListener(this);
			fadeOutLayout = rootView.findViewById(R.id.lay_fade_out);
			fadeOutLayout.setOnClickListener(this);
			waitLayout = rootView.findViewById(R.id.lay_wait);
			waitLayout.setOnClickListener(this);
		} catch(Exception e) { ErrorLogger.log(e); }
	}
}

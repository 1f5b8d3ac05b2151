/*
 * Shows the audio permission dialog and, when the "know more" text or image is tapped, opens
 * AudioPermissionHelpDialog on the parent fragment manager. onCreateView inflates the layout into
 * rootView before bindButtons, which needs that view to attach listeners. Every click, including
 * the positive button, ends in BaseDialog's own onClick.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassette.R;

import app.core.SortHelper;
import app.core.ThemeProvider;
import app.dialog2.BaseDialog;
import logging.ErrorLogger;

public class AudioPermissionDialog extends BaseDialog {

	@Override
	public final View onCreateView(
			LayoutInflater inflater,
			ViewGroup     container,
			Bundle        savedInstanceState) {

		// Inflated with a null parent, so the container's layout params are not applied, and
		// rootView must be set before bindButtons reads it.
		rootView = inflater.inflate(R.layout.dialog_audio_permission, null);

		bindButtons();

		return rootView;
	}

	@Override
	public final void bindButtons() {

		super.bindButtons();

		try {
			// If either view is missing, the exception is logged and the base buttons stay bound.
			rootView.findViewById(R.id.txt_to_know_more)
					.setOnClickListener(this);
			rootView.findViewById(R.id.image_to_know_more)
					.setOnClickListener(this);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	@Override
	public final void onClick(View view) {

		try {
			if (view.getId() == R.id.positive_button) {
				//this will be handled in super
			}
			else if(view.getId() == R.id.txt_to_know_more ||
					view.getId() == R.id.image_to_know_more){
				try {
					// The help dialog takes the dialog theme from ThemeProvider when one is
					// registered; otherwise it keeps its default.
					AudioPermissionHelpDialog fragment =  new AudioPermissionHelpDialog();
					ThemeProvider themeProvider = SortHelper.getComponent(ThemeProvider.class);
					if(themeProvider != null) {
						fragment.setDisplayStyle(themeProvider.getDialogThemeResId());
					}
					fragment.show(getParentFragmentManager(),AudioPermissionHelpDialog.class.getSimpleName());
				}
				catch (Exception ex){
					ErrorLogger.log(ex);
				}
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		// Runs after either branch and after any logged failure, so the base class sees each
		// click.
		super.onClick(view);
	}

}

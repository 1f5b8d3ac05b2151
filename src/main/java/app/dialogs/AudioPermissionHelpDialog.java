/*
 * Shows the audio permission help text as a BaseDialog whose message links can be tapped, and
 * passes each click on to BaseDialog's onClick.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterel.compactcassette.R;

import app.dialog2.BaseDialog;
import logging.ErrorLogger;

public class AudioPermissionHelpDialog extends BaseDialog {

	@Override
	public final View onCreateView(
			LayoutInflater inflater,
			ViewGroup     container,
			Bundle        savedInstanceState) {

		// rootView is set here because bindButtons looks up the message view in it.
		rootView = inflater.inflate(R.layout.dialog_audio_permission_help, null);

		bindButtons();

		return rootView;
	}

	@Override
	public final void bindButtons() {

		super.bindButtons();

		try {
			TextView message = (TextView) rootView.findViewById(R.id.txt_message);
			// Without LinkMovementMethod, link spans in the message are drawn but do not react to
			// taps.
			message.setMovementMethod(LinkMovementMethod.getInstance());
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
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		super.onClick(view);
	}

}

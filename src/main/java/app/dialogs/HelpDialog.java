package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassette.R;
import com.syterel.views.Views.CircleButton.CircleButton;

import app.dialog2.BaseDialog;
import logging.ErrorLogger;

public class HelpDialog extends BaseDialog {

	public static final int DEFAULT_VALUE = 0;

	@Override
	public final View onCreateView(
			LayoutInflater inflater,
			ViewGroup     container,
			Bundle        savedInstanceState) {

		rootView = inflater.inflate(R.layout.dialog_help, null);

		bindButtons();

		return rootView;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		HelpDialog self = this;
		// Replaces the base dialog so back presses route through FullscreenHelpDialog to this
		// dialog's cancel listener.
		return new FullscreenHelpDialog(self, getActivity(), getTheme());
	}

	@Override
	public final void bindButtons() {

		super.bindButtons();

		try {
			((CircleButton) rootView.findViewById(R.id.btn_fab)).setOnClickListener(this);

			(
				(ViewGroup)rootView.findViewById(R.id.root_layout)
			).setOnClickListener(this);
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	@Override
	public final void onClick(View view) {

		try {
			// The button confirms and a tap on the root layout just closes; both then reach dismiss
			// below.
			if (view.getId() == R.id.btn_fab) {
				if (confirmListener != null) {
					confirmListener.onConfirm();
				}
			} else if(view.getId() == R.id.root_layout){
				//dismiss dialog
			}
			else {
				// Other views keep the base handling and skip the dismiss call below.
				super.onClick(view);
				return;
			}
			super.dismiss();
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}
}

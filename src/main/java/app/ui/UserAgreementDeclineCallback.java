/*
 * Runs when the user declines the agreement. It records refusal in the SessionPrefs flags and in
 * storage, then finishes the activity passed in by PrivacyPolicyTask. The stored false keeps
 * RatingPromptActivity from showing its prompts.
 */
package app.ui;

import android.content.SharedPreferences;

import app.dialog2.BaseDialog;
import logging.ErrorLogger;
import app.settings2.SessionPrefs;

public final class UserAgreementDeclineCallback implements BaseDialog.CancelListener {
	public final RatingPromptActivity activity;
	
	public UserAgreementDeclineCallback(RatingPromptActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel(){
		try {
			SessionPrefs.userAgreementAccepted = false;
			SessionPrefs.userAgreementLoaded = true;
	
			SharedPreferences.Editor editor = SessionPrefs.prefs.edit();
			editor.putBoolean("UserAgreementAccepted", false);
			editor.apply();
	
			activity.finish();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

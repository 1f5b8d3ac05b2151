/*
 * Runs when the user accepts the agreement. It updates the in-memory SessionPrefs flags and the
 * stored UserAgreementAccepted value, then asks the main activity to request missing media
 * permissions with code 71001. The player state is requested right away only when every media
 * permission is already held or the device is below Android 6. Otherwise the request comes from
 * PermissionActivity's grant handling.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import app.dialog2.BaseDialog;
import logging.ErrorLogger;
import app.settings2.SessionPrefs;

public final class UserAgreementAcceptCallback implements BaseDialog.ConfirmListener {
	public final RatingPromptActivity activity;
	
	public UserAgreementAcceptCallback(RatingPromptActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConfirm() {
		try {
			SessionPrefs.userAgreementAccepted = true;
			SessionPrefs.userAgreementLoaded = true;
	
			SharedPreferences.Editor editor = SessionPrefs.prefs.edit();
			editor.putBoolean("UserAgreementAccepted", true);
			editor.apply();
	
			boolean granted;
			try {
				PermissionActivity permissionActivity = Screens.mainActivity();
				if(permissionActivity != null) {
					granted = permissionActivity.requestPermissionsIfNeeded(71001, true);
				} else {
					granted = false;
				}
			} catch(Exception ex) {
				ErrorLogger.log(ex);
				// A failure while requesting counts as not granted, so the rest of the accept flow
				// still runs.
				granted = false;
			}
			
			if(granted || Build.VERSION.SDK_INT < 23) {
				ShowcaseActivity showcase = Screens.mainActivity();
				if(showcase != null) showcase.requestPlayerState();
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

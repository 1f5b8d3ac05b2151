/*
 * When the timer fires, asks the main activity to request missing media permissions with code
 * 71001, and the outcome arrives in PermissionActivity.onRequestPermissionsResult. If there is no
 * main activity, nothing happens.
 */
package app.ui;

import com.google.android.gms.internal.ads.Screens;

import java.util.TimerTask;

import logging.ErrorLogger;

public final class PermissionRequestTask extends TimerTask {
	public final RatingPromptActivity activity;
	
	public PermissionRequestTask(RatingPromptActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			PermissionActivity pa = Screens.mainActivity();
			if(pa != null) pa.requestPermissionsIfNeeded(71001, true);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

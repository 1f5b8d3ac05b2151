/*
 * A null bundle means the activity was not recreated from saved state, so a configuration change
 * does not import the launch intent a second time. Intents sent to the running instance reach
 * onNewIntent instead.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.ads.Screens;

import logging.ErrorLogger;

/**
 * Passes the launch intent once on first creation and every later intent to Screens.importFromIntent.
 */
public abstract class IntentHandlingActivity extends PermissionActivity {
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		if(bundle == null) {
			final Intent intent = getIntent();
			try {
				Screens.importFromIntent(this, intent);
			} catch(Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}
	
	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		try {
			Screens.importFromIntent(this, intent);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

/*
 * Confirm handler for the rating dialog. It sets the Rated flag, which stops RatingPromptActivity
 * from showing that dialog again, but only when a ConfigProvider component exists and reports
 * itself available for the stored context. Otherwise nothing is saved, and the prompt can appear
 * again at a later qualifying load count.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import app.core.ConfigProvider;
import app.core.SortHelper;
import app.dialog2.BaseDialog;
import logging.ErrorLogger;
import app.settings2.PlaybackPrefs;

public final class RateAppCallback implements BaseDialog.ConfirmListener {
	public final Context context;
	
	public RateAppCallback(ShowcaseActivity context) {
		this.context = context;
	}
	
	@Override
	public void onConfirm() {
		Context context = this.context;
		
		try {
			final ConfigProvider configer = SortHelper.getComponent(ConfigProvider.class);
			if(configer != null && configer.isAvailable(context)) {
				SharedPreferences.Editor editor = PlaybackPrefs.prefs.edit();
				editor.putBoolean("Rated", true);
				editor.apply();
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

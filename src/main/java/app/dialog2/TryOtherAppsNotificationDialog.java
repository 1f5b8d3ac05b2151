/*
 * Variant with its own layout that, in onReviewed, records the review in PlaybackPrefs and
 * relabels the positive button to close.
 */
package app.dialog2;

import com.syterel.compactcassette.R;

import app.settings2.PlaybackPrefs;
import logging.ErrorLogger;

public class TryOtherAppsNotificationDialog extends TryOtherAppsDialog
{
	@Override
	public int getLayoutId()
	{
		return R.layout.dialog_try_other_apps_notification;
	}
	
	@Override
	public void onReviewed()
	{
		try
		{
			PlaybackPrefs.setOtherAppsReviewed(true);
			positiveButton.setText(getString(R.string.action_close));
		} catch(Exception e) { ErrorLogger.log(e); }
	}
}

/*
 * Shows at most one prompt per call, and only after the user agreement is accepted. The rate-us
 * dialog wins, and the other-apps dialog is considered only when the rate-us dialog is not shown.
 * Confirming the rate-us dialog runs RateAppCallback, and cancelling the other-apps dialog runs
 * OtherAppsReviewCallback; each can store the flag that turns its prompt off.
 */
package app.ui;

import android.os.Bundle;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import app.core.SortHelper;
import app.core.ThemeProvider;
import app.dialog2.RateUsDialog;
import app.dialog2.TryOtherAppsNotificationDialog;
import logging.ErrorLogger;
import app.settings2.PlaybackPrefs;
import app.settings2.SessionPrefs;

public abstract class RatingPromptActivity extends BasePagerActivity {
	public final int ratingInterval = 37;
	public final int reviewInterval = 26;
	
	public final void showRatingOrReviewPrompt() {
		RatingPromptActivity activity = this;
		
		try {
			if(!SessionPrefs.isUserAgreementAccepted()) return;
			
			// Both checks take the loading count modulo an interval. A count of 74 gives 74 % 37
			// == 0, so the rating dialog shows. A count of 52 gives 52 % 37 = 15, and then 52 % 26
			// == 0 shows the other-apps dialog if it is not yet reviewed. Counts of 0 and 962 (37
			// × 26) pass both tests, but only the rating dialog shows while Rated is unset.
			if(!PlaybackPrefs.prefs.getBoolean("Rated", false) && PlaybackPrefs.getLoadingCount() % ratingInterval == 0) {
				RateUsDialog rate = new RateUsDialog();
				
				final ThemeProvider theme = SortHelper.getComponent(ThemeProvider.class);
				if(theme != null) rate.setDisplayStyle(theme.getDialogThemeResId());
				
				rate.confirmListener = new RateAppCallback((ShowcaseActivity) activity);
				
				rate.show(activity.getSupportFragmentManager(), RateUsDialog.class.getSimpleName());
			} else if(!PlaybackPrefs.prefs.getBoolean("OtherAppsReviewed", false) && PlaybackPrefs.getLoadingCount() % reviewInterval == 0) {
				showOtherAppsReviewPrompt((ShowcaseActivity) activity);
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public final void showOtherAppsReviewPrompt(ShowcaseActivity activity) {
		try {
			String packageName = activity.getPackageName();
			
			TryOtherAppsNotificationDialog dialog = new TryOtherAppsNotificationDialog();
			
			final ThemeProvider theme = SortHelper.getComponent(ThemeProvider.class);
			if(theme != null) dialog.setDisplayStyle(theme.getDialogThemeResId());
			
			Bundle bundle = new Bundle();
			bundle.putString("source", packageName);
			dialog.setArguments(bundle);
			
			dialog.cancelListener = new OtherAppsReviewCallback();
			dialog.show(getSupportFragmentManager(),
				TryOtherAppsNotificationDialog.class.getSimpleName());
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

/*
 * When the timer fires, sets the player's collection to catalog entry 0 and then shows the privacy
 * policy agreement dialog on the stored activity. Accepting runs UserAgreementAcceptCallback,
 * which records acceptance and requests media permissions. Declining runs
 * UserAgreementDeclineCallback, which records refusal and finishes the activity.
 */
package app.ui;

import androidx.activity.Catalogs;

import com.google.android.gms.internal.ads.Screens;

import cassette.CassetteInfo;
import app.core.SortHelper;
import app.core.ThemeProvider;
import app.dialog2.AgreementDialogFragment;
import logging.ErrorLogger;
import app.player3.PlayerCallbacks;

import java.util.TimerTask;

public final class PrivacyPolicyTask extends TimerTask {
	public final RatingPromptActivity activity;
	
	public PrivacyPolicyTask(RatingPromptActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		RatingPromptActivity activity = this.activity;
		
		try {
			PlayerCallbacks player = Screens.find(PlayerCallbacks.class);
			// The collection is set before the dialog is built. An exception here, such as a
			// missing entry 0 or a failed cast, is caught by the outer handler, so the dialog is
			// not shown either.
			if(player != null) player.setCollection((CassetteInfo) Catalogs.catalog.get(0));
			
			AgreementDialogFragment agreement = new AgreementDialogFragment();
			
			final ThemeProvider theme = SortHelper.getComponent(ThemeProvider.class);
			if(theme != null) agreement.setDisplayStyle(theme.getWideDialogThemeResId());
			
			agreement.confirmListener = new UserAgreementAcceptCallback(activity);
			agreement.cancelListener = new UserAgreementDeclineCallback(activity);
			agreement.show(activity.getSupportFragmentManager(), "Privacy Policy Agreement");
			
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

/*
 * Listens to two dialogs. Cancelling the other-apps dialog stores OtherAppsReviewed, which
 * RatingPromptActivity checks before offering that dialog again. Choosing a theme maps the chosen
 * index through OriginType.getIdsForType(5), stores the result in AppState and in preferences, and
 * asks the settings presenter to refresh.
 */
package app.ui;

import android.content.SharedPreferences;

import app.core.SortHelper;
import app.dialog2.BaseDialog;
import enums.OriginType;
import logging.ErrorLogger;
import app.settings3.SettingsPresenter;
import app.screen.SettingsFragment;
import app.settings2.PlaybackPrefs;
import app.settings2.SettingsPrefs;
import app.theme3.ThemeDialogFragment;
import app.theme3.ThemeItem;
import app.prefs2.AppState;

public final class OtherAppsReviewCallback implements BaseDialog.CancelListener, ThemeDialogFragment.OnThemeSelectedListener {
	
	public OtherAppsReviewCallback() { }
	
	@Override
	public void onCancel() {
		PrefsUtils.putBooleanPref(PlaybackPrefs.prefs, "OtherAppsReviewed", true);
	}
	
	@Override
	 public void onThemeSelected(ThemeItem theme) {
		int code = SettingsFragment.requestCode;
		int themeId = theme.themeId;
		
		// Negative indexes and indexes past the end of the type-5 id array are ignored and the
		// theme stays as it was. For example, with four ids, index 2 becomes the third id and
		// index 4 does nothing.
		if(themeId >= 0) {
			try {
				if(themeId < OriginType.getIdsForType(5).length) {
					themeId = OriginType.getIdsForType(5)[themeId];
					AppState.theme = themeId;
					AppState.themeLoaded = true;
					SharedPreferences.Editor editor = AppState.preferences.edit();
					// Preferences store OriginType.ordinal of the id, while AppState.theme holds
					// the id itself.
					editor.putInt("Theme", OriginType.ordinal(themeId));
					editor.apply();
				
					SettingsPrefs.setImpressionTheme(AppState.getThemeStyle(themeId));
					
					SettingsPresenter sect = SortHelper.getComponent(SettingsPresenter.class);
					if(sect != null) sect.updateFragment(null);
				}
			} catch(Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}
}

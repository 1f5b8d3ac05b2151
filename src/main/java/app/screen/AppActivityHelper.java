/*
 * Implements SettingsPresenter with activity-level actions: restarting or recreating the activity,
 * setting keep-screen-on, refreshing player views after cover changes, and reading version data
 * from PackageManager. Methods that take an activity fall back to Screens.mainActivity() when
 * given null. Apart from getInstanceNumber and the empty dispose, each method catches and logs its
 * exceptions. The version getters return null on failure.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassetteplayer.App;

import logging.ErrorLogger;
import app.ui4.ActivityUtils;
import app.settings2.SettingsPrefs;
import app.settings2.SessionPrefs;
import app.settings3.SettingsPresenter;
import app.player3.PlayerCallbacks;
import app.view.PlayerView;
import app.launcher.PlayerActivityLauncher;

public final class AppActivityHelper implements SettingsPresenter {

	@Override
	public final void reloadFragment(FragmentActivity activity) {
		try {
			// A null argument falls back to Screens.mainActivity(). If that also gives null, nothing happens.
			if (activity == null) activity = Screens.mainActivity();
			if (activity != null) {
				Intent intent = activity.getIntent();
				// setFlags replaces any existing flags. NEW_TASK is needed because the intent is
				// started from the application context, not from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// The intent was read before finish(), so it can be reused to start a fresh copy
				// of the activity.
				activity.finish();
				App.getAppContext().startActivity(intent);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public final void updateFragment(FragmentActivity activity) {
		try {
			if (activity == null) activity = Screens.mainActivity();
			// Unlike reloadFragment, this rebuilds the same activity instance in place.
			if (activity != null) activity.recreate();
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public final void keepScreenOn(Activity activity) {
		try {
			if (activity == null) activity = Screens.mainActivity();
			// The flag is added only when the setting is on. This method never clears it;
			// releaseScreenWakeLock does.
			if (SettingsPrefs.isKeepScreenOn() && activity != null) {
				Window window = activity.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public final void releaseScreenWakeLock() {
		try {
			// Always acts on the main activity, since it takes no activity argument.
			Activity activity = Screens.mainActivity();
			if (activity != null) {
				Window window = activity.getWindow();
				// The flag is cleared only if it is currently set.
				if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
					window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public final void onAlbumCoversChanged() {
		try {
			PlayerView callbacks = Screens.find(PlayerCallbacks.class);
			// The player view is refreshed only if one is found. Launcher instances are notified
			// either way.
			if (callbacks != null) callbacks.refresh();

			ActivityUtils.notifyInstances(PlayerActivityLauncher.class, true);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public final String getSoftwareVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			ErrorLogger.logException(e);
			return null;
		}
	}

	@Override
	public final String getBuildNumber(Context context) {
		try {
			// The integer versionCode is returned as a string.
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			ErrorLogger.logException(e);
			return null;
		}
	}

	/**
	 * The number that a service code is checked against.
	 */
	@Override
	public final String getInstanceNumber() {
		return String.valueOf(SessionPrefs.getInstanceNumber());
	}

	@Override
	public final void dispose() {
	}
}

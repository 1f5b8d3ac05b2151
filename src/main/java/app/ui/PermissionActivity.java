/*
 * Shows the audio permission info dialog, asks for missing media permissions, and handles results
 * for two request groups: 71001–71003 for media and 54001–54002 for audio recording. A media grant
 * starts a media scan, requests the player state, and then switches page or refreshes the playlist
 * depending on the code. A media denial shows one toast for each permission still missing. An
 * audio result goes to every registered BooleanListener first, then either dispatches commands or
 * shows a denial toast.
 */
package app.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.AudioPermissionConfirm;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.App;

import app.player2.CommandDispatcher;
import app.core.SortHelper;
import app.core.ThemeProvider;
import logging.ErrorLogger;
import app.util.ListenerHolder;
import app.util.PermissionUtil;
import app.playlist.PlaylistView;
import app.dialogs.AudioPermissionDialog;
import app.settings2.SettingsPrefs;

import java.util.ArrayList;

public abstract class PermissionActivity extends RatingPromptActivity {
	public final void showInfoDialog() {
		try {
			AudioPermissionDialog dialog = new AudioPermissionDialog();
			
			final ThemeProvider theme = SortHelper.getComponent(ThemeProvider.class);
			if(theme != null) dialog.setDisplayStyle(theme.getDialogThemeResId());
			
			dialog.confirmListener = new AudioPermissionConfirm();
			dialog.show(getSupportFragmentManager(), AudioPermissionDialog.class.getSimpleName());
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
		String[] permissions, int[] grantResults) {
		
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// The codes are matched as literals and must equal those passed to requestPermissions,
		// such as the 71001 that PermissionRequestTask and UserAgreementAcceptCallback use.
		final boolean isAudioRequest = (requestCode == 54001 || requestCode == 54002);
		final boolean isMediaRequest = (
			requestCode == 71001 || requestCode == 71003
			|| requestCode == 71002
		);
		
		try {
			if(isMediaRequest) {
				// Only the first result decides. 0 is PackageManager.PERMISSION_GRANTED, and an
				// empty result array counts as a denial.
				if(grantResults.length > 0 && grantResults[0] == 0) {
					App.instance.startMediaScan();
					
					if(Screens.mainActivity() != null) {
						Screens.mainActivity().requestPlayerState();
					}
					
					// 71002 switches the pager to page 2 or page 0, depending on whether the
					// landscape playlist sits on the right. 71003 only refreshes an open playlist
					// view. 71001 does neither.
					if(requestCode == 71002) {
						ShowcaseActivity showcase = Screens.mainActivity();
						if(showcase != null) showcase.pageSwitcher.switchTo(SettingsPrefs.isLandscapePlaylistRight() ? 2 : 0);
					} else if(requestCode == 71003) {
						final PlaylistView pl = Screens.find(PlaylistView.class);
						if(pl != null) pl.refreshPlaylist();
					}
				} else {
					// The missing list is rebuilt here rather than taken from the permissions
					// argument, so only permissions still absent after this result get a toast,
					// one each.
					String[] arr0 = PermissionUtil.getMissingMediaPermissions(this);
					
					int i0 = 0;
					while(i0 < arr0.length) {
						String denied = arr0[i0];
						
						// Rationale is never shown for notifications before Android 13 or below Android 6
						boolean noRationale = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
							&& TextUtils.equals("android.permission.POST_NOTIFICATIONS", denied);
						// The short message appears only when the system would show a rationale
						// for the permission. Otherwise the long message, formatted with the app's
						// label, is shown; this is always the case below Android 6 and for
						// notifications below Android 13.
						if(!(noRationale || Build.VERSION.SDK_INT < 23)
							&& shouldShowRequestPermissionRationale(denied)) {
							String tt = App.getAppContext().getResources().getString(R.
									string.read_external_storage_permission_denied);
							Toast.makeText(App.getAppContext(), tt, Toast.LENGTH_LONG).show();
						} else {
							// The duration 1 is the value of Toast.LENGTH_LONG.
							Toast.makeText(App.getAppContext(), String.format(getString(
								R.string.read_external_storage_permission_denied_full),
									getApplicationInfo().loadLabel(getPackageManager()).toString()),
										1).show();
						}
						++i0;
					}
				}
			} else if(isAudioRequest) {
				boolean permitted = false;
				
				if(grantResults.length > 0 && grantResults[0] == 0) {
					permitted = true;
				}
				
				// Listeners learn the outcome, granted or not, before the commands below are
				// dispatched. A null list means no listener is registered.
				ArrayList<ListenerHolder.BooleanListener> listeners = ListenerHolder.broadcaster.callbacks;
				if(listeners != null) {
					for(ListenerHolder.BooleanListener l : listeners) {
						l.onStateChanged(permitted);
					}
				}
				
				if(permitted) {
					CommandDispatcher.dispatch("GET_SESSION_ID");
					CommandDispatcher.dispatch("GET_STATE");
					// Only 54002 moves the pager to page 1; after 54001 the current page stays.
					if(requestCode == 54002) pageSwitcher.switchTo(1);
				} else {
					// This compares two different literals, so noRationale is always false here.
					// Only the SDK check and the rationale query choose the message.
					boolean noRationale = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
						&& TextUtils.equals("android.permission.POST_NOTIFICATIONS", "android.permission.RECORD_AUDIO");
					if(!(noRationale || Build.VERSION.SDK_INT < 23)
						&& shouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO")) {
						String text = App.getAppContext().getResources().getString(R.string.record_audio_permission_denied);
						Toast.makeText(App.getAppContext(), text, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(App.getAppContext(), String.format(getString(R.string.record_audio_permission_denied_full), getApplicationInfo().loadLabel(getPackageManager()).toString()), Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Returns true only when no media permission is missing. Otherwise it requests the missing
	 * ones with the given code, but only when deniedBefore is true and the device runs Android 6
	 * or later; it still returns false, so the caller must wait for onRequestPermissionsResult. An
	 * exception is logged and also gives false. For example, with one permission missing on
	 * Android 12 and deniedBefore true, the system dialog opens and false is returned.
	 */
	public final boolean requestPermissionsIfNeeded(int code, boolean deniedBefore) {
		try {
			String[] perms = PermissionUtil.getMissingMediaPermissions(this);
			if(perms.length == 0) return true;

			if(!deniedBefore || Build.VERSION.SDK_INT < 23) {
				return false;
			}

			requestPermissions(perms, code);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}

		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

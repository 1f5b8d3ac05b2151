/*
 * Volume and effects page: shows the current volume and four toggles for volume boost, mute,
 * equalizer and bass boost, plus an equalizer view. bindViews finds the views, reads the music
 * stream's maximum volume and registers this page with PlaybackBus session-id listeners and the
 * SleepTimer component; onDestroyView removes both registrations. refresh copies stored settings
 * from SettingsPrefs onto the controls without touching audio, while onClick writes the new
 * setting and applies it to the stream, the controller or the effects. Session-id changes rebuild
 * the band sliders, and sleep-timer ticks redraw the volume.
 */
package app.ui.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Views.EQView;
import com.syterel.compactcassetteplayer.Views.VolumeView;

import effects.EqualizerState;
import app.core.SortHelper;
import app.library.lists.SessionFragment;
import logging.ErrorLogger;
import app.player2.PlayerController;
import app.service.PlaybackBus;
import app.settings2.SettingsPrefs;
import app.timer.TimedComponent;
import app.ui.PrefsUtils;
import ui.Refreshable;
import ui.VolumeRefreshable;
import sleeptimer.SleepTimer;

public class VolumeEffectsPage extends SessionFragment
	implements
		Refreshable,

		View.OnClickListener,

		VolumeRefreshable,

		PlaybackBus.SessionIdListener,
		TimedComponent.Tickable
{
	public static final int DEFAULT_STATE = 0;

	public View rootView;

	public PlayerController equalizerController;

	public VolumeView volumeView;
	public ToggleButton maxToggle;
	public ToggleButton muteToggle;
	public ToggleButton eqToggle;
	public ToggleButton bassBoostToggle;

	public EQView eqView;

	/**
	 * Maximum music stream volume read in bindViews; caps the boosted volume and stays 0 if
	 * binding failed before that read.
	 */
	public int maxVolume;

	@Override
	public final void refresh(boolean invalidate) {
		try {
			volumeView.setVolume(SettingsPrefs.getVolume());

			// The VolumeBoost preference, default false, is read once and cached with its loaded
			// flag.
			if (!SettingsPrefs.volumeBoostLoaded) {
				SettingsPrefs.volumeBoost = SettingsPrefs.prefs.getBoolean("VolumeBoost", false);
				SettingsPrefs.volumeBoostLoaded = true;
			}

			// force true only sets the toggle; the stream volume is left unchanged.
			setVolumeBoost(SettingsPrefs.volumeBoost, true);

			setMuted(SettingsPrefs.isVolumeMute(), true);

			boolean eq = SettingsPrefs.isUseEq();
			// Separate catches let a failing equalizer widget still leave bass boost and
			// visibility updated.
			try {
				eqToggle.setChecked(eq);
				eqView.setEnabled(eq);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			boolean bb = SettingsPrefs.isUseBassBoost();
			try {
				bassBoostToggle.setChecked(bb);
				eqView.setBassBoostEnabled(bb);
			} catch (Exception e) {
				ErrorLogger.log(e);
			}

			updateLayoutVisibility();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * INVISIBLE keeps the space of a hidden section. The bass boost row follows
	 * cacheManager.enabled and the equalizer row follows settings.enabled.
	 */
	public final void updateLayoutVisibility() {
		((LinearLayout) rootView.findViewById(R.id.lay_bb))
				.setVisibility(App.instance.cacheManager.enabled ? View.VISIBLE : View.INVISIBLE);
		((LinearLayout) rootView.findViewById(R.id.lay_eq))
				.setVisibility(App.instance.settings.enabled ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Without force, scales the music stream by 1.25 and saves the choice. With volume 8 and max
	 * 15, enabling gives 10 and disabling 10 gives 8; enabling at 13 gives 16.25, capped to 15,
	 * and disabling 15 then gives 12.
	 */
	public final void setVolumeBoost(boolean enabled, boolean force) {
		if (!force) {
			AudioManager manager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
			int volume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int newVolume;
			if (enabled)
				newVolume = (int) Math.min(volume * 1.25d, maxVolume);
			else
				newVolume = (int) Math.max(volume / 1.25d, 0);

			// Flags 0 change the volume without showing the system volume UI.
			manager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

			SettingsPrefs.volumeBoost = enabled;
			SettingsPrefs.volumeBoostLoaded = true;

			PrefsUtils.putBooleanPref(SettingsPrefs.prefs, "VolumeBoost", enabled);
		}

		// Runs for both forced and user changes so the toggle matches the state.
		maxToggle.setChecked(enabled);
	}

	@Override
	public final void onClick(View activeView) {
		try {
			switch (activeView.getId()) {
			case R.id.tgl_mute:
				// A checked mute toggle means sound is on, so its state after the click inverted
				// gives the new muted flag.
				setMuted(!muteToggle.isChecked(), false);
				break;

			case R.id.tgl_max:
				setVolumeBoost(maxToggle.isChecked(), false);
				break;

			case R.id.tgl_eq:
				// ToggleButton has already flipped its checked state when onClick runs, so this is
				// the new state.
				final boolean eqEnabled = eqToggle.isChecked();

				try {
					SettingsPrefs.useEq = eqEnabled;
					SettingsPrefs.useEqLoaded = true;
					SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
					editor.putBoolean("UseEQ", eqEnabled);
					editor.apply();
				} catch (Exception e) {
					ErrorLogger.log(e);
					// When the preference cannot be written, the equalizer and view are left
					// unchanged.
					return;
				}

				try {
					EqualizerState equalizer = App.instance.settings;
					if (eqEnabled)
						equalizer.enable();
					else {
						equalizer.disable();
						// Disabling also clears the initialized flag so a later enable() builds the
						// equalizer again.
						equalizer.release();
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				}

				try {
					eqToggle.setChecked(eqEnabled);
					eqView.setEnabled(eqEnabled);
					// Builds the band sliders, presets and Reset on the equalizer just enabled.
					eqView.buildBandSliders();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				break;

			case R.id.tgl_bb:
				// The warning is shown only when turning on, and bass boost is still enabled
				// afterwards.
				if (bassBoostToggle.isChecked()) {
					if (!eqView.isBassBoostAvailable()) {
						String warning = App.getAppContext().getResources()
								.getString(R.string.bassboost_can_be_unavailable);
						Toast.makeText(App.getAppContext(), warning, Toast.LENGTH_LONG).show();
					}
				}

				final boolean bassBoostEnabled = bassBoostToggle.isChecked();

				try {
					SettingsPrefs.setUseBassBoost(bassBoostEnabled);
				} catch (Exception e) {
					ErrorLogger.log(e);
					// When the preference cannot be written, the effect and view are left
					// unchanged.
					return;
				}

				try {
					App.instance.cacheManager.setBassBoostEnabled(bassBoostEnabled);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}

				try {
					bassBoostToggle.setChecked(bassBoostEnabled);
					eqView.setBassBoostEnabled(bassBoostEnabled);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onDestroyView() {
		try {
			// Matches the registrations in bindViews so the destroyed view gets no more callbacks.
			PlaybackBus.sessionIdListeners.remove(this);
			TimedComponent sleepTimer = SortHelper.getComponent(SleepTimer.class);
			if (sleepTimer != null)
				sleepTimer.listeners.remove(this);

			if (volumeView != null) {
				try {
					// Has its own catch, so a recycling failure is logged on its own.
					volumeView.recycleBitmaps();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		// Called even if unregistering or recycling failed.
		super.onDestroyView();
	}

	@Override
	public final void onViewStateRestored(Bundle bundle) {
		super.onViewStateRestored(bundle);
		refresh(false);
	}

	public final void bindViews() {
		try {
			equalizerController = SortHelper.getComponent(PlayerController.class);

			AudioManager manager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
			manager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Stored for setVolumeBoost's cap.
			maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			volumeView = (VolumeView) rootView.findViewById(R.id.volume);
			// The volume view reports changes back to this page.
			volumeView.setVolumeChangedListener(this);

			maxToggle = (ToggleButton) rootView.findViewById(R.id.tgl_max);
			maxToggle.setOnClickListener(this);

			muteToggle = (ToggleButton) rootView.findViewById(R.id.tgl_mute);
			muteToggle.setOnClickListener(this);

			eqToggle = (ToggleButton) rootView.findViewById(R.id.tgl_eq);
			eqToggle.setOnClickListener(this);

			bassBoostToggle = (ToggleButton) rootView.findViewById(R.id.tgl_bb);
			bassBoostToggle.setOnClickListener(this);

			eqView = (EQView) rootView.findViewById(R.id.eq_view);
			eqView.setFragmentManager(getParentFragmentManager());

			// Changes made inside the equalizer view only update the toggle here; no preference is
			// written.
			eqView.setOnBassBoostEnabledListener(new EQView.BassBoostEnabledListener() {
				@Override
				public void onBassBoostEnabledChange(boolean enabled) {
					bassBoostToggle.setChecked(enabled);
				}
			});

			// Registered here, removed in onDestroyView.
			PlaybackBus.sessionIdListeners.add(this);
			TimedComponent sleepTimer = SortHelper.getComponent(SleepTimer.class);
			if (sleepTimer != null)
				sleepTimer.listeners.add(this);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onSessionId(int sessionId) {
		try {
			updateLayoutVisibility();
			if (eqView != null)
				eqView.buildBandSliders();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * With force true, only the toggle and volume view change; the controller and stored setting
	 * are left as they are.
	 */
	public final void setMuted(boolean muted, boolean force) {
		try {
			if (!force) {
				equalizerController.setVolumeMute(muted);
				SettingsPrefs.setVolumeMute(muted);
			}

			muteToggle.setChecked(!muted);
			// Redraws the volume view for the new mute state.
			volumeView.invalidate();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onTick() {
		try {
			volumeView.setVolume(SettingsPrefs.getVolume());
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the fragment framework adds it to the container.
		rootView = inflater.inflate(R.layout.page_volume, container, false);

		try {
			bindViews();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return rootView;
	}
}

/*
 * Keeps the volume slider, the mute button, the stored preferences and the player controller in
 * step. Slider moves and mute clicks write through to the controller and SettingsPrefs and set
 * userChangedVolume. Resume, refreshControls and each sleep timer tick go the other way: they
 * reload the slider and mute icon from the stored settings and clear that flag. When the fragment
 * freezes after a user change, volume effects pages are notified. The fragment registers with the
 * sleep timer in findViews and unregisters in onDestroyView.
 */
package app.player3;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import app.core.SortHelper;
import app.player2.PlayerController;
import app.settings2.SettingsPrefs;
import app.timer.TimedComponent;
import app.ui.player.VolumeEffectsPage;
import app.ui4.ActivityUtils;
import logging.ErrorLogger;
import theme.ThemeUtils;
import sleeptimer.SleepTimer;

import com.google.android.gms.internal.ads.xj0;
import com.syterel.compactcassette.R;
import com.syterel.views.Views.CustomImageButton;
import com.syterel.views.Views.SeekBars.VerticalSeekBar;

public abstract class VolumeFragment
        extends MenuFragment
        implements SeekBar.OnSeekBarChangeListener,
        TimedComponent.Tickable {

    public VerticalSeekBar volumeSeekBar;
    public CustomImageButton muteButton;

    /**
     * Set by slider moves and mute toggles, cleared by each reload from settings; freeze reads it
     * to decide whether to notify.
     */
    public boolean userChangedVolume = false;

    @Override
    public void freeze() {
        super.freeze();

        try {
            if (userChangedVolume) {
                // update volume if necessary
                ActivityUtils.notifyInstances(
                    VolumeEffectsPage.class,
                    false);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void findViews() {
        super.findViews();

        try {
            volumeSeekBar = rootView.findViewById(R.id.seekbar_volume);

            muteButton = rootView.findViewById(R.id.btn_mute);
            if (muteButton != null) {
                muteButton.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(
                                View v) {

                            // Each click flips the stored mute flag, and updateVolumeUi writes the
                            // new value back.
                            boolean muted = !SettingsPrefs.isVolumeMute();

                            VolumeFragment.setMuted(VolumeFragment.this, muted);
                        }
                    }
                );
            }

            // Joining the sleep timer's listeners makes onTick reload the volume controls from
            // settings on each tick.
            SleepTimer sleepTimer = SortHelper.getComponent(SleepTimer.class);
            if (sleepTimer != null) {
                sleepTimer.listeners.add(this);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroyView()
    {
        try {
            SleepTimer sleepTimer = SortHelper.getComponent(SleepTimer.class);
            if (sleepTimer != null) {
                sleepTimer.listeners.remove(this);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            refreshVolumeFromSettings();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void refreshVolumeFromSettings() {
        try {
            userChangedVolume = false;

            @SuppressWarnings("UnnecessaryLocalVariable")
            SeekBar volumeSeekBar = this.volumeSeekBar;

            if (volumeSeekBar != null) {
                // The listener is detached while progress is set in code, so onProgressChanged
                // does not run and write the volume back or unmute.
                volumeSeekBar.setOnSeekBarChangeListener(null);

                float volume = SettingsPrefs.getVolume();
                // Stored volume is a fraction of the slider maximum and is truncated: 0.375 with a
                // max of 100 gives progress 37.
                int progress = (int) (volume * volumeSeekBar.getMax());

                volumeSeekBar.setProgress(progress);
                volumeSeekBar.setOnSeekBarChangeListener(this);
            }

            // Passing true only updates the slider and icon from the stored mute flag, without
            // writing to the controller or prefs, so the flag cleared above stays false.
            updateVolumeUi(
                SettingsPrefs.isVolumeMute(),
                true);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Refreshes the volume controls from the settings
     */
    @Override
    public void refreshControls() {
        super.refreshControls();

        try {
            refreshVolumeFromSettings();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onProgressChanged(
            SeekBar seekBar,
            int progress,
            boolean fromUser) {
        try {

            // Only the volume slider is handled; any other seek bar sending here is ignored.
            switch (seekBar.getId()) {
                case R.id.seekbar_volume:
                    // Progress maps back to a linear fraction, so 40 of 100 gives 0.4. The
                    // controller gets that value after xj0.gain, while the preference keeps the
                    // unscaled 0.4 that refreshVolumeFromSettings reads.
                    float volume = (float) progress / seekBar.getMax();

                    float scaledVolume = xj0.gain(volume);

                    PlayerController playerController
                        = SortHelper.getComponent(PlayerController.class);

                    if (playerController != null) {
                        playerController.setVolume(scaledVolume);
                    }
                    SettingsPrefs.setVolume(volume);

                    updateVolumeUi(false, false); // moving the slider unmutes

                    userChangedVolume = true;
                    break;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Start and stop of tracking need no handling, because each progress change already applies
     * and stores the volume.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Reloads the slider and mute icon from stored settings on each sleep timer tick.
     */
    @Override
    public final void onTick() {

        try {
            refreshVolumeFromSettings();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Used by the mute button; passing false means the new state is written to the controller and
     * prefs, not only shown.
     */
    public static void setMuted(VolumeFragment fragment, boolean muted) {
        fragment.updateVolumeUi(muted, false);
    }

    /**
     * disable is the mute state to show. updateSeekBar true means a display-only refresh from
     * settings; false means a user change that is also written to the controller and prefs and
     * flagged.
     */
    private void updateVolumeUi(
            boolean disable,
            boolean updateSeekBar) {
        try {
            if (!updateSeekBar) {
                PlayerController playerController
                    = SortHelper.getComponent(PlayerController.class);

                if (playerController != null) {
                    playerController.setVolumeMute(disable);
                }

                SettingsPrefs.setVolumeMute(disable);
                userChangedVolume = true;
            }

            @SuppressWarnings("UnnecessaryLocalVariable")
                    VerticalSeekBar volumeSeekBar
                = this.volumeSeekBar;

            if (volumeSeekBar != null) {
                // The slider's look follows disable, and invalidate redraws it with that look.
                volumeSeekBar.setMimicEnabled(!disable);
                volumeSeekBar.invalidate();
            }

            CustomImageButton muteButton = this.muteButton;

            if (muteButton != null) {

                Resources.Theme theme = getActivity().getTheme();
                Drawable drawable;

                // The icon follows the stored flag. On the write path that flag was just set to
                // disable; on the refresh path disable was read from it.
                if (!SettingsPrefs.isVolumeMute()) {
                    // audio is on (not muted)
                    drawable = ThemeUtils.getThemedDrawable(R.attr.attrIconLevelOn, theme);
                } else {
                    // audio is off
                    drawable = ThemeUtils.getThemedDrawable(R.attr.attrIconLevelOff, theme);
                }

                muteButton.setImageDrawable(drawable);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}

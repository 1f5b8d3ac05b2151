/*
 * Turns each waveform capture into meter levels for its view. It takes the root mean square of the
 * first quarter of the capture bytes, reshapes and smooths it against the previous peak, and can
 * scale it by volume. The right channel gets random jitter on some frames. It then sets the
 * display values halfway, redraws, and schedules the decay step that shows the new peak.
 */
package app.vumeter;

import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Handler;

import app.prefs.PlaybackLevel;
import app.settings2.MiscPrefs;
import app.settings2.SettingsPrefs;

public final class WaveformCaptureListener implements Visualizer.OnDataCaptureListener {
	public final BaseVuMeterView view;

	public WaveformCaptureListener(BaseVuMeterView view) {
		this.view = view;
	}

	@Override
	public final void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) { }

	@Override
	public final void onWaveFormDataCapture(final Visualizer visualizer, final byte[] waves, final int samplingRate) {
		final BaseVuMeterView _this = view;
		// Captures that arrive after stop or freeze are dropped.
		if (waves == null || !_this.enabled || _this.paused) return;
		// Only waves.length / 4 bytes are measured; a capture shorter than 4 bytes gives 0 and is
		// ignored.
		final int l = waves.length >> 2;
		if (l <= 0) return;
		int sum = 0;
		for (int i = 0; i < l; i++) {
			sum += Math.pow(waves[i], 2);
		}
		// Mute forces the sum to 0, so the level becomes 0 too.
		sum = (int) Math.sqrt((SettingsPrefs.isVolumeMute() ? 0 : sum) / l);
		_this.levelLeft = (byte) (sum & 0x7F);
		if (_this.levelLeft > 0) {
			// Non-zero levels are mapped to 2 * (127 - level) masked to 7 bits, for example a root
			// mean square of 100 gives 54.
			_this.levelLeft = (byte) (2 * (127 - _this.levelLeft) & 0x7F);
		}
		if (_this.levelLeft < _this.peakLeft) {
			// A falling level moves a quarter of the way back toward the last peak: level 20 with
			// peak 60 gives 20 - (-40 / 4) = 30.
			_this.levelLeft -= (_this.levelLeft - _this.peakLeft) / 4;
		}
		if (!MiscPrefs.linkVuToInternalVolumeLoaded) {
			// The setting is read once and cached; its default is true on Android 12 and later.
			MiscPrefs.linkVuToInternalVolume = MiscPrefs.prefs.getBoolean(
					"LinkVUToInternalVolume", Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
			MiscPrefs.linkVuToInternalVolumeLoaded = true;
		}
		if (MiscPrefs.linkVuToInternalVolume) {
			// The compound assignment narrows the product back to a byte.
			_this.levelLeft *= SettingsPrefs.getVolume();
		}
		_this.levelRight = _this.levelLeft;
		// The counter is reset to 0 at 2 and then incremented to 1 at the end, so after the first
		// two frames jitter is added on every other frame.
		if (_this.frameCounter >= 2) {
			_this.frameCounter = 0;
		} else {
			sum =_this.levelRight >> 2;
			if (sum > 0) {
				// Adds an offset in [-(s >> 1), s - (s >> 1) - 1] with s = level >> 2: a level of
				// 40 gives s = 10 and an offset from -5 to 4.
				_this.levelRight += _this.random.nextInt(sum) - (sum >> 1);
			}
		}
		// Display shows the average of the old peak and the new level first: peak 30 and level 50
		// show 40, then decayRunnable shows 50.
		_this.displayLeft = (byte) ((_this.peakLeft + _this.levelLeft) >> 1);
		_this.peakLeft = _this.levelLeft;
		_this.displayRight = (byte) ((_this.peakRight + _this.levelRight) >> 1);
		_this.peakRight = _this.levelRight;
		_this.invalidate();
		// The decay step is skipped when paused, stopped or in Disable mode, so the display keeps
		// the averaged value.
		if (!_this.paused && _this.enabled && _this.vuMode != PlaybackLevel.Disable) {
			Handler handler = _this.handler;
			handler.postDelayed(_this.decayRunnable, _this.refreshDelay);
		}
		_this.frameCounter++;
	}
}

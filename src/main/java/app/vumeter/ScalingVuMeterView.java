/*
 * Meter view whose output values can be scaled by the player's volume setting. When Bluetooth
 * audio is connected at construction, it scales by volume; otherwise the raw levels pass through.
 */
package app.vumeter;

import android.content.Context;
import android.util.AttributeSet;

import app.settings2.SettingsPrefs;

public class ScalingVuMeterView extends BaseVuMeterView {
	public ScalingMode scalingMode;

	public ScalingVuMeterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean useValueScaling = headset.AudioRouteUtil.isBluetoothAudioConnected(context);
		setVUScalingMode(useValueScaling
				? ScalingMode.PlayerVolumeLevel
				: ScalingMode.AudioStreamLevel);
	}

	@Override
	public ValueSource getValueProvider() {
		if (scalingMode == ScalingMode.AudioStreamLevel)
			return super.getValueProvider();
		// Each value is multiplied by the volume and cast back to byte, for example a display
		// value of 100 at volume 0.5 gives 50.
		float volume = SettingsPrefs.getVolume();
		return new ValueSnapshot(
				(byte) (displayLeft * volume),
				(byte) (displayRight * volume));
	}

	@Override
	public void setVUScalingMode(ScalingMode value) {
		this.scalingMode = value;
	}
}

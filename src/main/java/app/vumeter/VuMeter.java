/*
 * Contract for a level meter that can be started, stopped, restyled and rescaled.
 */
package app.vumeter;

import app.prefs.MeterStyle;
import artwork.model.Disposable;
import ui.LevelMeter;

public interface VuMeter extends LevelMeter, Disposable {
	void start();
    void stop();
	void setType(MeterStyle meterType);
	void setVUScalingMode(ScalingMode scalingMode);
}

package app.vumeter;

import android.content.Context;
import android.graphics.Canvas;

import app.prefs.MeterStyle;
import artwork.model.Disposable;

/**
 * Contract for drawing a meter: setup once for a style, setDimensions on size changes, draw with
 * the current values, then release.
 */
public interface VuRenderer extends Disposable {
	void setup(Context context, MeterStyle meterType);
	void setDimensions(int w, int h, double scale);
	void draw(final Canvas canvas, final ValueSource vuSource, final boolean enabled);
	void release();
}

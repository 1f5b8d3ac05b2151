/*
 * Adds a TapeGuides renderer that receives the reel positions and rects whenever tape bounds are
 * recomputed, and drops it on dispose.
 */
package app.cassette.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.internal.ads.TapeGuides;

import logging.ErrorLogger;

public abstract class CassetteTapeView extends CassetteLabelView {
	public TapeGuides renderer;

	public CassetteTapeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		try {
			renderer = new TapeGuides();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void dispose() {
		try {
			super.dispose();

			if (renderer != null) {
				renderer = null;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void setUpTapeBounds(long timePosition) {
		// This runs first so the reel rects passed below are already updated.
		super.setUpTapeBounds(timePosition);

		TapeGuides renderer_ = renderer;
		if (renderer_ != null) {
			renderer_.attachToPacks(cassetteInfo, leftReelX,
					rightReelX,
					tapeTop,
					leftReelRect,
					rightReelRect);
		}
	}
}

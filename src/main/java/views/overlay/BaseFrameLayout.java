/*
 * Frame layout that can swallow all touches: while touchBlocked is set, dispatchTouchEvent reports
 * every event as handled without passing it to its children.
 */
package views.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import ui.LevelMeter;

public class BaseFrameLayout extends FrameLayout implements LevelMeter {
    public BaseFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean touchBlocked;

    @Override
    public final void resume() {
        throw null;
    }

    @Override
    public final void freeze() {
        throw null;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The order matters here: when touches are blocked, super is not called at all.
        return touchBlocked || super.dispatchTouchEvent(motionEvent);
    }
}

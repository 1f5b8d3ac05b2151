/*
 * Forwards touches outside a dialog's content to the dialog, changed so the dialog reads them as
 * outside touches. Touches inside the content return false.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchListener implements View.OnTouchListener {
	public final Dialog dialog;
	public final int left;
	public final int top;
	public final int touchSlop;

	public OutsideTouchListener(Dialog dialog_, Rect frame)
	{
		dialog = dialog_;
		left = frame.left;
		top = frame.top;
		touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
	}

	@Override
	public final boolean onTouch(final View v, MotionEvent e)
	{
		final View contents = v.findViewById(android.R.id.content);
		// frame's left and top shift the content bounds into the touched view's coordinates.
		final int l = left + contents.getLeft();
		final int r = l + contents.getWidth();
		final int t = top + contents.getTop();
		final int b = t + contents.getHeight();

		if (new RectF(l, t, r, b).contains(e.getX(), e.getY())) {
			return false;
		}

		MotionEvent forwardEvent = MotionEvent.obtain(e);
		if (e.getAction() == MotionEvent.ACTION_UP) {
			forwardEvent.setAction(MotionEvent.ACTION_OUTSIDE);
		}

		// Below API 28 the copy becomes a down event placed slop+1 pixels beyond the top-left
		// corner, past the window touch slop.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			forwardEvent.setAction(MotionEvent.ACTION_DOWN);
			forwardEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
		}

		v.performClick();
		return dialog.onTouchEvent(forwardEvent);
	}
}

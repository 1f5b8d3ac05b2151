/*
 * Forwards action lookup and showing to an optional QuickActionPopup, returning null or doing
 * nothing when none is set. dispose releases that popup and clears the reference, so later calls
 * become no-ops.
 */
package app.quickaction;

import android.view.View;

import artwork.model.Disposable;

public class QuickActionPopupDelegate implements Disposable {
	public QuickActionPopup delegate;

	public final QuickAction getAction(int i) {
		QuickActionPopup popup = this.delegate;
		return (popup != null) ? popup.getAction(i) : null;
	}

	public final void showPopup(View v, boolean isRoot) {
		QuickActionPopup popup = this.delegate;
		if (popup != null) {
			popup.show(v, isRoot);
		}
	}

	@Override
	public final void dispose() {
		Disposable popup = this.delegate;
		if (popup != null) {
			popup.dispose();
			this.delegate = null;
		}
	}
}

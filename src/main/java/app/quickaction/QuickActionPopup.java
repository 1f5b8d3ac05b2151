/*
 * Disposable popup contract: show at an anchor view, expose the list view, and look up actions by
 * position.
 */
package app.quickaction;

import android.view.View;
import android.widget.AbsListView;

import artwork.model.Disposable;

public interface QuickActionPopup extends Disposable {
	AbsListView getListView();

	void show(View view, boolean isRoot);

	QuickAction getAction(int position);

	QuickAction getActionOrNull(int position);
}

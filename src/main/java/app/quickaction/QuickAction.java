/*
 * Mutable description of one popup entry: id, title, icon and state flags. The no-argument
 * constructor gives id -1 with no title or icon, enabled true and the other flags false.
 */
package app.quickaction;

import android.graphics.drawable.Drawable;

public class QuickAction {
	public String title;
	public Drawable icon;
	public int actionId = -1;
	public boolean selected = false;
	public boolean active = false;
	public boolean enabled = true;
	public boolean sticky = false;

	public QuickAction() {
		this(-1, null, null);
	}

	public QuickAction(int actionId, String title, Drawable icon) {
		this.title = title;
		this.icon = icon;
		this.actionId = actionId;
	}
}

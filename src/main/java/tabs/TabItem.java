/*
 * Immutable title and icon resource id drawn for one tab.
 */
package tabs;

public final class TabItem {

	public final String title;
	public final int iconRes;

	public TabItem(final String title, final int iconRes) {
		this.title = title;
		this.iconRes = iconRes;
	}
}

package widget;

/**
 * Display mode for player controller widget.
 * 
 *
 */
public enum WidgetSize {
	/**
	 * Narrow hides the shuffle and repeat buttons; Normal is the default.
	 */
	Narrow,
	Normal,
	Wide
}

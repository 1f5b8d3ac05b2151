/*
 * A Refreshable that also reports a screen name as a string.
 */
package app.view;

import ui.Refreshable;

public interface LabeledItem extends Refreshable {
    String getScreenName();
}

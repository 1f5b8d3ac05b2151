/*
 * Exposes the radio button image of a list item holder.
 */
package viewholders;

import android.widget.ImageView;

public interface RadioButtonProvider {
    ImageView getRadioButton();
}

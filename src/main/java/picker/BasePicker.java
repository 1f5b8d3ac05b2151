package picker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * The wheel picker under NumberPicker: the framework picker with its colours settable.
 */
public class BasePicker extends NumberPicker {

    public int dividerColor;

    public BasePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept for the selection divider, which the framework picker draws from its own theme. */
    public void setDividerColor(int color) {
        dividerColor = color;
    }

    /** Colour of the values above and below the selected one. */
    public void setNormalTextColor(int color) {
        // setTextColor exists from API 29 only. Older versions keep the theme colour for these
        // values.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
        }
    }

    /** Colour of the selected value. */
    public void setSelectedTextColor(int color) {
        // The selected value is shown in the picker's EditText child. Only children present now
        // are recoloured.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
            }
        }
    }
}

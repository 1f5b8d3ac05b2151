/*
 * Extends a picker view so it reads divider, normal-text and selected-text colours from styled
 * attributes and takes a disabled colour from the theme. While disabled, it shows all three in the
 * disabled colour and ignores touches.
 */
package com.syterel.views.Views.NumberPicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syterel.compactcassette.R;

import app.vumeter.VuFactory;

import theme.ThemeUtils;

import picker.BasePicker;

public class NumberPicker extends BasePicker {

    public int dividerColor;
    public int normalTextColor;
    public int selectedTextColor;
    public int disabledColor;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // getIndex returns positions within VuFactory.numberPickerAttrs, so 19, 3, 22 and 23
            // are indices into that array. Only attributes actually set in XML are visited, so a
            // colour that is absent stays at the int default 0 rather than the fallback colour.
            TypedArray a = context.obtainStyledAttributes(attrs, VuFactory.numberPickerAttrs);

            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);

                // wheel item count: read but not used
                if (attr == 19) {
                    a.getInt(attr, 3);

                }
                else if (attr == 3) {
                    dividerColor = a.getColor(attr, 0xFFF56313);

                }
                else if (attr == 22) {
                    normalTextColor = a.getColor(attr, 0xFF333333);

                }
                else if (attr == 23) {
                    selectedTextColor = a.getColor(attr, 0xFFF56313);

                }
            }

            // The TypedArray must not be read after recycle, so every value is copied into fields
            // first.
            a.recycle();

            // Resolved only when attrs is non-null; otherwise disabledColor stays 0.
            disabledColor = ThemeUtils.resolveColor(R.attr.attrColorFontPage, getContext().getTheme());
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Short-circuits while disabled: super never sees the event and false is returned, so the
        // wheel cannot be scrolled.
        return this.isEnabled() && super.dispatchTouchEvent(ev);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Switches between the stored attribute colours and the single disabled colour, so those
        // fields must already be set before this is called.
        if (enabled) {
            setDividerColor(this.dividerColor);
            setNormalTextColor(this.normalTextColor);
            setSelectedTextColor(this.selectedTextColor);
        } else {
            setDividerColor(this.disabledColor);
            setNormalTextColor(this.disabledColor);
            setSelectedTextColor(this.disabledColor);
        }
    }
}

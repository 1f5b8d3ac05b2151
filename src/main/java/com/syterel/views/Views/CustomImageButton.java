/*
 * Image button that picks its background once, from the first value in VuFactory.backgroundAttrs:
 * shape 1 selects the circular drawable and any other value selects the default one. Disabling it
 * dims the image to about half opacity.
 */
package com.syterel.views.Views;

import logging.ErrorLogger;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.vumeter.VuFactory;

import com.syterel.compactcassette.R;

public class CustomImageButton extends AppCompatImageButton{

    public int shape = 0;

    public CustomImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        try {

            //Get custom drawing attributes

            TypedArray styled = getContext().obtainStyledAttributes(attrs, VuFactory.backgroundAttrs, 0, 0);

            try{

                shape = styled.getInt(0, 0);

            }finally{

                styled.recycle();
            }

            setBackgroundResource(shape == 1 ? R.drawable.custom_image_button_circle_background : R.drawable.custom_image_button_background);
        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The alpha changes only on a real state change, and it is set before the base class
        // applies the new state.
        if(this.isEnabled() != enabled)
            setImageAlpha(enabled ? 255 : 127);

        super.setEnabled(enabled);
    }
}

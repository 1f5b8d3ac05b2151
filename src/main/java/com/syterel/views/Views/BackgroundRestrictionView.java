/*
 * Shows a banner, inflated from view_restrictions, that explains background restrictions to the
 * user. The message is Samsung-specific when the device manufacturer contains SAMSUNG and generic
 * otherwise. The view listens to its own two buttons: one opens this app's page in system settings
 * and the other hides the banner. Exceptions during set-up or clicks are logged, not thrown.
 */
package com.syterel.views.Views;

import logging.ErrorLogger;
import app.util2.DeviceInfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.compactcassette.R;

public class BackgroundRestrictionView extends LinearLayout implements View.OnClickListener{

    public BackgroundRestrictionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        try{

            initView();

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    public final void initView(){

        try{

        inflate(getContext(), R.layout.view_restrictions, this);

        TextView messageView = (TextView) findViewById(R.id.text_message);

        if(messageView != null){

            boolean isSamsung = false;

            // Any failure while reading or upper-casing the manufacturer is swallowed, which
            // leaves isSamsung false so the generic Android message is shown.
            try{

                // Upper-casing makes the match ignore case, so "Samsung" becomes "SAMSUNG" and
                // matches.
                String manufacturer = DeviceInfo.getManufacturer().toUpperCase();

                isSamsung = manufacturer.contains("SAMSUNG");

            }catch (Exception e){}

            messageView.setText(isSamsung ? R.string.samsung_background_restriction : R.string.android_background_restriction);
        }

        Button settingsButton = (Button) findViewById(R.id.btn_settings);

        // If a button id is absent from the layout, this call throws and the outer catch logs it;
        // any listener after the failing line is then not attached.
        settingsButton.setOnClickListener(this);

        Button closeButton = (Button) findViewById(R.id.btn_close);

        closeButton.setOnClickListener(this);

        }catch (Exception e){

            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onClick(View view) {

        try{

            if(view.getId() == R.id.btn_settings){

                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI built from this app's own package name picks its details page
                // in system settings.
                settingsIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                getContext().startActivity(settingsIntent);

            }else if(view.getId() == R.id.btn_close)
                setVisibility(View.GONE);

        }catch(Exception e){ ErrorLogger.log(e); }
    }
}

/*
 * Adds one banner ad view to the top of the root layout, takes it down again, and passes the
 * activity's pause and resume on to it. The adView field is the shared state. addAdBanner creates
 * and loads a banner only while the field is null. removeAdBanner detaches, destroys and nulls it,
 * so repeated calls never stack banners. onDestroy removes the banner before the superclass
 * teardown runs.
 */
package app.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Classes.Helpers.NativeHelper;

import ads.AdRequest;
import ads.AdSize;
import ads.AdView;
import app.ui2.AudioFocusActivity;
import logging.ErrorLogger;

public abstract class BannerAdActivity extends AudioFocusActivity {
	public AdView adView;
	
	public final void addAdBanner() {
		try {
			if(adView == null) {
				adView = new AdView(this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(NativeHelper.getAdMobBannerUnitId());
			
				final LinearLayout layout = findViewById(R.id.root_layout);
				final LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
				// Index 0 places the banner above every existing child of root_layout.
				layout.addView(adView, 0, adParams);
			
				final AdRequest.Builder adBuilder = new AdRequest.Builder();
				final AdRequest adRequest = new AdRequest(adBuilder);
				adView.loadAd(adRequest);
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public final void removeAdBanner() {
		try {
			if(adView != null) {
				final LinearLayout layout = findViewById(R.id.root_layout);
				if(layout != null) layout.removeView(adView);
				
				adView.setAdListener(null);
				adView.destroy();
				// Nulling the field lets a later addAdBanner build and load a fresh banner instead
				// of returning early.
				adView = null;
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		removeAdBanner();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		try {
			// Pausing before super.onPause, and resuming only after super.onResume, keeps the ad
			// view paused for the whole time the activity is out of the foreground.
			if(adView != null) adView.pause();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if(adView != null) adView.resume();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

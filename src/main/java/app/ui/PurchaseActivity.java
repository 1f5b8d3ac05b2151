/*
 * Connects store billing when the activity is created and releases it on destroy. It restores
 * purchases once billing reports ready. On a purchase it records the product, removes the banner
 * and notifies registered PurchaseListeners. It also shows the confirm dialog that starts a
 * purchase, and imports playlists from documents picked with request code 3897.
 * BillingReadyCallback and PurchaseCallback read the billing field, which is null before onCreate,
 * after onDestroy, and when construction fails.
 */
package app.ui;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.Classes.Helpers.NativeHelper;

import billing.StoreBilling;
import app.dialog2.MessageBoxDialog;
import app.tabs.PlaylistImporter;
import logging.ErrorLogger;
import msgbox.MessageButtons;
import purchases.AdsHelper;
import app.settings2.SessionPrefs;
import callbacks.CallbackList;

import java.util.ArrayList;

public abstract class PurchaseActivity extends BannerAdActivity implements StoreBilling.Handler {
	public StoreBilling billing;
	public boolean isPurchased = false;

	public interface PurchaseListener {
		void onPurchaseStateChanged(boolean isPurchased);
	}

	public final void markPurchased() {
		try {
			String name = AdsHelper.getProductId();

			SharedPreferences.Editor editor = SessionPrefs.prefs.edit();
			// The key is "PurchasedProduct0"; slot 0 is the only one this code writes.
			editor.putString("PurchasedProduct" + Integer.toString(0), name);
			editor.apply();

			removeAdBanner();

			// The state sent to listeners is read back from AdsHelper after the write rather than
			// assumed to be true.
			boolean purchased = AdsHelper.isPurchased();
			ArrayList<PurchaseListener> arraylist =
				listeners.callbacks;
			if(arraylist != null) {
				for(PurchaseListener l : arraylist) {
					l.onPurchaseStateChanged(purchased);
				}
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public final PurchaseListeners listeners = new PurchaseListeners();
	public final class PurchaseListeners extends CallbackList<PurchaseListener> { }

	public final void showPurchaseDialog() {
		try {
			MessageBoxDialog dialog = MessageBoxDialog.newInstanceFromResources(App.getAppContext(),
				R.string.pref_disable_ads,
				R.string.msgbox_disable_ads_desc,
				MessageButtons.OkCancel,
				R.attr.attrIconNoAds);
			// Both arguments are this activity cast to ShowcaseActivity. A subclass that is not a
			// ShowcaseActivity throws a ClassCastException, which the catch logs, and no dialog
			// appears.
			dialog.confirmListener = new PurchaseCallback((ShowcaseActivity) this, (ShowcaseActivity) this);
			dialog.show(getSupportFragmentManager(), "showPurchaseInfoDialog");
		} catch(Exception ex) {
			try {
				ErrorLogger.log(ex);
			} catch(Exception ignore) { ErrorLogger.log(ignore); }
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. One picked document arrives as getData and several arrive as
		// ClipData items; getData wins when both are set.
		if(requestCode == 3897 && resultCode == -1 && data != null) {
			try {
				if(data.getData() != null) {
					PlaylistImporter.importFromUri(this, data.getData());
				} else if(data.getClipData() != null) {
					PurchaseActivity activity = this;

					ArrayList<Uri> arraylist = new ArrayList<>();

					if(data.getClipData() != null) {
						ClipData clipData = data.getClipData();

						int i0 = 0;
						// Item URIs are collected in order, and an item without a URI adds null.
						while(i0 < clipData.getItemCount()) {
							ClipData.Item item = clipData.getItemAt(i0);
							Uri uri = item.getUri();
							arraylist.add(uri);

							++i0;
						}
					}

					PlaylistImporter.importUris(activity, arraylist);
				}
			} catch(Exception ex) {
				try {
					ErrorLogger.log(ex);
				} catch(Exception ignore) {
					ErrorLogger.log(ignore);
					return;
				}
			}
		}

		// Results with other request codes, and 3897 results after import, are passed to the
		// superclass as well.
		try {
			super.onActivityResult(requestCode, resultCode, data);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// This activity serves as the context and also as the StoreBilling.Handler that
			// receives onBillingReady and onProductPurchased.
			billing = new StoreBilling(this, NativeHelper.getBillingLicenseKey(), this);
			billing.connect();
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onDestroy() {
		try {
			if(billing != null) {
				// The null check and the reset keep a second onDestroy, or one after a failed
				// onCreate, from releasing a client that is gone or missing.
				billing.release();
				billing = null;
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
		super.onDestroy();
	}

	/**
	 * isPurchased is the flag that lets the disable-ads entries open the purchase dialog: billing can take a purchase.
	 */
	@Override
	public void onBillingReady() {
		try {
			// The flag is set before the restore starts, so it is already true while the result is
			// pending, and it stays true whether the restore succeeds or fails.
			isPurchased = true;
			billing.restorePurchases(new BillingReadyCallback(this));
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void onProductPurchased(String productId) {
		// productId is not checked, so any reported purchase runs markPurchased.
		markPurchased();
	}
}

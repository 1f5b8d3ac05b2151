/*
 * Confirm handler for the disable-ads dialog. It starts a purchase of AdsHelper's product id
 * through the billing client of the stored PurchaseActivity, passing the stored Activity to
 * billing.purchase. If billing is null, as before onCreate or after onDestroy, the exception is
 * logged and no purchase starts.
 */
package app.ui;

import android.app.Activity;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import app.dialog2.BaseDialog;
import logging.ErrorLogger;
import purchases.AdsHelper;

public final class PurchaseCallback implements BaseDialog.ConfirmListener {
	public final Activity activity;
	public final PurchaseActivity purchaseActivity;
	
	public PurchaseCallback(ShowcaseActivity purchaseActivity, ShowcaseActivity activity) {
		this.purchaseActivity = purchaseActivity;
		this.activity = activity;
	}
	
	@Override
	public void onConfirm() {
		Activity activity = this.activity;
		
		PurchaseActivity purchaseActivity = this.purchaseActivity;
		
		try {
			String product = AdsHelper.getProductId();
			purchaseActivity.billing.purchase(activity, product);
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

/*
 * Handles the result of restoring earlier store purchases. Once the restore succeeds, it reloads
 * the purchase cache. If the cache holds AdsHelper's product id while AdsHelper does not yet
 * report a purchase, it marks the purchase on the activity. A failed restore does nothing.
 */
package app.ui;

import billing.PurchaseCache;
import billing.StoreBilling;
import logging.ErrorLogger;
import purchases.AdsHelper;

public final class BillingReadyCallback implements StoreBilling.RestoreListener {
	public final PurchaseActivity activity;
	
	public BillingReadyCallback(PurchaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRestoreFailed() { }
	
	@Override
	public void onRestored() {
		PurchaseActivity activity = this.activity;
		
		try {
			StoreBilling billing = activity.billing;
			String productId = AdsHelper.getProductId();
			PurchaseCache inv = billing.cache;

			inv.reload();
			boolean containsPr = inv.entries.containsKey(productId);
			// The isPurchased check keeps markPurchased from repeating its preference write,
			// banner removal and listener broadcast when the purchase is already recorded.
			if(containsPr && !AdsHelper.isPurchased()) {
				activity.markPurchased();
			}
		} catch(Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}

// Stand-in for the app's Play Billing connection, whose library (Google Play Billing) can't be had here: it holds only
// the members that first-commit files use. The store is never reached, so nothing is bought or restored: every purchase
// check answers unpaid.
package billing;

import android.app.Activity;

public final class StoreBilling {
    public final PurchaseCache cache = new PurchaseCache();

    public StoreBilling(Activity activity, String licenseKey, Handler handler) {
    }

    public void connect() {
    }

    public void purchase(Activity activity, String productId) {
    }

    public void release() {
    }

    public interface Handler {
    }

    public interface RestoreListener {
        void onRestored();

        void onRestoreFailed();
    }
}

// Stand-in for the app's Play Billing connection, whose library (Google Play Billing) can't be had here: it holds only
// the members that first-commit files use. The store is never reached: the connection is ready at once, but nothing is
// bought or restored and a purchase attempt does not complete, so every purchase check answers unpaid. Only a test's
// own call (purchasedForTest) makes the store hold a purchase.
package billing;

import android.app.Activity;

public final class StoreBilling {
    /**
     * Test hook, set by a test's own call only (nothing in the app or the start command sets it): the product that
     * the store holds as bought by the user, so that a purchase of it completes and a restore finds it. Null, as in
     * every run of the app: nothing is bought.
     */
    public static String purchasedForTest;

    public final PurchaseCache cache = new PurchaseCache();
    private final Handler handler;

    public StoreBilling(Activity activity, String licenseKey, Handler handler) {
        this.handler = handler;
    }

    /** Connects to the store; the handler hears that billing is ready. */
    public void connect() {
        handler.onBillingReady();
    }

    /** Reads the user's purchases from the store into cache; the listener hears when they are there. */
    public void restorePurchases(RestoreListener listener) {
        listener.onRestored();
    }

    /** Starts the store's purchase flow; the handler hears of a completed purchase. */
    public void purchase(Activity activity, String productId) {
        if (productId != null && productId.equals(purchasedForTest)) {
            handler.onProductPurchased(productId);
        }
    }

    public void release() {
    }

    public interface Handler {
        void onBillingReady();

        void onProductPurchased(String productId);
    }

    public interface RestoreListener {
        void onRestored();

        void onRestoreFailed();
    }
}

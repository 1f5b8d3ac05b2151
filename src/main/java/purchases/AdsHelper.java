package purchases;

import com.syterel.compactcassetteplayer.Classes.Helpers.NativeHelper;

import app.settings2.SessionPrefs;

/**
 * The ad-removal product: its id, and whether it is bought, which PurchaseActivity.markPurchased
 * stores as "PurchasedProduct0".
 */
public final class AdsHelper {
    public static String getProductId() {
        return NativeHelper.getDisableAdsProductId();
    }

    public static boolean isPurchased() {
        final String productId = getProductId();
        return productId != null && productId.equals(SessionPrefs.prefs.getString("PurchasedProduct0", null));
    }
}

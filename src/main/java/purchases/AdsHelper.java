package purchases;

import com.syterel.compactcassetteplayer.Classes.Helpers.NativeHelper;

import app.prefs.PlaybackLevel;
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
        // A missing id or no stored purchase counts as not bought.
        return productId != null && productId.equals(SessionPrefs.prefs.getString("PurchasedProduct0", null));
    }

    /** Frames per second of the cassette animation for an animation quality; 0 when disabled. */
    public static float getSpeed(PlaybackLevel playbackLevel) {
        // Levels without a case give 0, the disabled value. A null level throws
        // NullPointerException.
        switch (playbackLevel) {
            case Low: return 15f;
            case Mid: return 25f;
            case High: return 40f;
            case UltraHigh: return 60f;
            default: return 0f;
        }
    }
}

/*
 * Exposes four static methods implemented in the native library "native-lib", which the static
 * initializer loads when the class is first used.
 */
package com.syterel.compactcassetteplayer.Classes.Helpers;

public class NativeHelper {

    static {
        System.loadLibrary("native-lib");
    }

    public static native String getBillingLicenseKey();

    public static native boolean verifyPurchaseCode(int purchaseCode, long product1, long product2);

    public static native String getDisableAdsProductId();

    public static native String getAdMobBannerUnitId();
}

/*
 * Stand-in for the app's native library libnative-lib.so, which is not in the repository and hides the app's keys.
 * It gives no key (null) and refuses every service code. Built by build/resources.sh into target/native.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_syterel_compactcassetteplayer_Classes_Helpers_NativeHelper_getBillingLicenseKey(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jboolean JNICALL
Java_com_syterel_compactcassetteplayer_Classes_Helpers_NativeHelper_verifyPurchaseCode(JNIEnv *env, jclass cls,
        jint purchaseCode, jlong product1, jlong product2) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_syterel_compactcassetteplayer_Classes_Helpers_NativeHelper_getDisableAdsProductId(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_syterel_compactcassetteplayer_Classes_Helpers_NativeHelper_getAdMobBannerUnitId(JNIEnv *env, jclass cls) {
    return NULL;
}

/*
 * Stand-in for the app's native library libnative-lib.so, which is not in the repository and hides the app's keys.
 * It gives no key (null) and refuses every service code; the ad-removal product id is null unless a test names one
 * (system property standin.disableAdsProductId). Built by build/resources.sh into target/native.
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
    /* No product (null) unless a test's own call names one in the system property standin.disableAdsProductId. */
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "standin.disableAdsProductId"));
}

JNIEXPORT jstring JNICALL
Java_com_syterel_compactcassetteplayer_Classes_Helpers_NativeHelper_getAdMobBannerUnitId(JNIEnv *env, jclass cls) {
    return NULL;
}

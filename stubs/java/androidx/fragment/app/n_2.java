// Stand-in for a Google Mobile Ads SDK (Tink) helper that the obfuscating build placed under this package; the
// SDK is not served. It holds only the members that first-commit files use, and does nothing.
package androidx.fragment.app;

public final class n_2 {
    public static int e(int outputPrefix) {
        return 0;
    }
}

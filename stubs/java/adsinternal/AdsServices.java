// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package adsinternal;

public final class AdsServices {
    public static AdsServices instance;
    public ExceptionReporter exceptionReporter;

    public static final class ExceptionReporter {
        public void report(String where, Throwable error) {
        }
    }
}

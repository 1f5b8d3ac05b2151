// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package adclient;

public class AdViewCore {
    public RemoteAdManager adManager;
}

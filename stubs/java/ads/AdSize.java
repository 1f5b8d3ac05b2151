// Stand-in for the Google Mobile Ads SDK's banner size (see AdView).
package ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}

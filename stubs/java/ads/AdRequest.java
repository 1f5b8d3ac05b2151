// Stand-in for the Google Mobile Ads SDK's ad request (see AdView): it carries nothing.
package ads;

public final class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static final class Builder {
    }
}

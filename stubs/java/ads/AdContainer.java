// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package ads;

import android.content.Context;
import android.widget.FrameLayout;
import adclient.AdViewCore;

public class AdContainer extends FrameLayout {
    public AdViewCore adView;

    public AdContainer(Context context) {
        super(context);
    }
}

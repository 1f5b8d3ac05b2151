package callbacks;

import app.dialog2.TryOtherAppsDialog;
import ui.adapters.PromoPagerAdapter;

/**
 * The promo pager's listener: holds the dialog that a promo click closes.
 */
public final class PromoItemListener implements PromoPagerAdapter.Listener {
    /**
     * Set once; the listener keeps a reference to the dialog it closes.
     */
    public final TryOtherAppsDialog dialog;

    public PromoItemListener(TryOtherAppsDialog dialog) {
        this.dialog = dialog;
    }
}

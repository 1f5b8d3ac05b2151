/*
 * Flips the curtains on each click by passing the negation of the controller's current isOpen flag
 * to setCurtainsOpen.
 */
package app.player4;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {

    public final PlayerFragment.CurtainsController controller;

    @Override
    public final void onClick(View view) {
        controller.setCurtainsOpen(!controller.isOpen);
    }

    public ToggleClickListener(PlayerFragment.CurtainsController controller) {
        this.controller = controller;
    }
}

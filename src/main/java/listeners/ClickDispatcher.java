package listeners;

import android.view.View;

import app.playlist.TrackListFragment;
import logging.ErrorLogger;

/**
 * Click listener whose kind picks what a click does to its target. Kind 1: a tap on the playlist
 * page's grip leaves the page, as its back button does.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        try {
            // Other kinds do nothing. A target that is not a TrackListFragment throws
            // ClassCastException, which is only logged.
            if (kind == 1) {
                ((TrackListFragment) target).onBackPressed();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

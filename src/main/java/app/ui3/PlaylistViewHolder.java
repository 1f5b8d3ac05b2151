/*
 * Extends the four-label view holder with the play-twice icon, the playback state icon, the
 * running play animation and a flag for whether a cover was loaded. dispose drops the two icon
 * references before the parent's own cleanup.
 */
package app.ui3;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.syterel.compactcassette.R;

import viewholders.FourthItemViewHolder;

public final class PlaylistViewHolder extends FourthItemViewHolder {
    public AnimationDrawable playAnimation;

    public ImageView playTwiceIcon;
    public ImageView playbackStateIcon;
    /**
     * The cover loader sets this when a bitmap arrives; it decides whether the playback icon is
     * tinted white or with the theme foreground colour.
     */
    public boolean hasCover;

    public PlaylistViewHolder(View view) {
        super(view);

        playTwiceIcon = view.findViewById(R.id.imagePlayTwice);
        playbackStateIcon = view.findViewById(R.id.imagePlaybackState);
    }

    @Override
    public void dispose() {
        playTwiceIcon = null;
        playbackStateIcon = null;

        super.dispose();
    }
}

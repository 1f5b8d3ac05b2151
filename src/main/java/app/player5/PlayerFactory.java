/*
 * A managed component contract that copies a track and produces a track from a context and an
 * import source.
 */
package app.player5;

import android.content.Context;

import com.google.android.gms.internal.ads.ImportSource;

import app.core.ManagedComponent;
import app.model.MediaItem;

public interface PlayerFactory extends ManagedComponent {
    MediaItem copyTrack(MediaItem track);
    MediaItem createPlayer(Context context, ImportSource info);
}

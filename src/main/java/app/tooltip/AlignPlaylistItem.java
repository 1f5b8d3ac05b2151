/*
 * Defines a quick action with id 0, a localized title and an icon resolved from the current theme.
 */
package app.tooltip;

import android.content.Context;

import com.syterel.compactcassette.R;

import app.quickaction.QuickAction;
import theme.ThemeUtils;

public final class AlignPlaylistItem extends QuickAction {
    public AlignPlaylistItem(Context context) {
        super(0, context.getResources().getString(R.string.msgbox_align_playlist_here),
                ThemeUtils.resolveDrawable(R.attr.attrIconPlaylist, context.getTheme()));
    }
}

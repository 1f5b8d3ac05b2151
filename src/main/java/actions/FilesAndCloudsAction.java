package actions;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.ads.Screens;

import app.action.Action;
import app.ads.util.AdHelpers;

/**
 * Opens the system file picker (local storage and cloud providers) for audio and playlist files;
 * the main activity receives the picked files as request 3897 and imports them.
 */
public final class FilesAndCloudsAction extends Action {
    public static final int REQUEST_IMPORT = 3897;

    public FilesAndCloudsAction(AdHelpers host) {
        super(host);
    }

    @Override
    public final void perform(Context context, FragmentManager fm) {
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The wildcard type leaves the filtering to EXTRA_MIME_TYPES, which narrows the picker to
        // the listed types.
        intent.setType("*/*");
        // .m3u and .pls are audio/* types; .m3u8, .xspf and .asx are listed on their own.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"audio/*",
                "application/vnd.apple.mpegurl", "application/x-mpegurl",
                "application/xspf+xml", "video/x-ms-asf"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // The picked files come back to the main activity under REQUEST_IMPORT, not to this
        // action. With EXTRA_ALLOW_MULTIPLE set, several picks may arrive together.
        Screens.mainActivity().startActivityForResult(intent, REQUEST_IMPORT);
    }
}

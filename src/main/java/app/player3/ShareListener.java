package app.player3;

import com.google.android.gms.internal.ads.ah;

import app.dialog2.ShareDialog;

public final class ShareListener implements ShareDialog.Listener {

    public final PlayerFragmentBase owner;
    public final ah imageSource;

    /**
     * Takes a MenuFragment and keeps the image source the share dialog was given.
     */
    public ShareListener(MenuFragment owner, ah imageSource) {
        this.owner = owner;
        this.imageSource = imageSource;
    }
}

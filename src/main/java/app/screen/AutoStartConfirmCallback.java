/*
 * When the confirm dialog is cancelled, switches auto start off and re-syncs the playback settings
 * fragment, so its auto-start checkbox shows unchecked again; errors are only logged.
 */
package app.screen;

import app.dialog2.BaseDialog;
import logging.ErrorLogger;
import app.prefs2.AppState;

public final class AutoStartConfirmCallback implements BaseDialog.CancelListener {
    public final PlaybackSettingsFragment fragment;

    public AutoStartConfirmCallback(PlaybackSettingsFragment playbackSettingsFragment) {
        this.fragment = playbackSettingsFragment;
    }

    @Override // app.dialog2.BaseDialog.CancelListener
    public final void onCancel() {
        try {
            AppState.setAutoStart(false);
            PlaybackSettingsFragment.syncPrefStatesStatic(this.fragment);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

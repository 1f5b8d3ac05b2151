/*
 * Confirm listener for the align-controls dialog. It sets the static flag that makes
 * PlayerFragmentBase.onResume post a DelayedResumeTask, then asks the settings presenter, if one
 * is registered, to update with a null fragment.
 */
package app.player3;

import app.dialog2.AlignControlsDialogFragment;
import app.dialog2.BaseDialog;
import app.settings3.SettingsPresenter;
import app.core.SortHelper;
import logging.ErrorLogger;

public final class ReadyListener implements BaseDialog.ConfirmListener {

    public final PlayerFragmentBase m_Parent;

    public ReadyListener(MenuFragment parent) {
        m_Parent = parent;
    }

    @Override
    public final void onConfirm() {
        try {

            AlignControlsDialogFragment.sAlignHelpShown = true;

            SettingsPresenter sp = SortHelper.getComponent(SettingsPresenter.class);
            if (sp != null) {
                sp.updateFragment(null);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

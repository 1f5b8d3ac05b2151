/*
 * Handles the selection in the notification-image dialog opened by AppearanceFragment. It maps the
 * list position to an ArtStyle and stores it in SettingsPrefs and SharedPreferences. It then asks
 * the player to resend its notification and, for AlbumCovers, shows an information message box.
 */
package app.settings3;

import android.content.SharedPreferences;

import com.syterel.compactcassette.R;

import app.core.SortHelper;
import app.dialog2.ListDialog;
import app.dialog2.MessageBoxDialog;
import app.player2.PlayerCommands;
import app.settings2.SettingsPrefs;
import playback.ArtStyle;
import logging.ErrorLogger;
import msgbox.MessageButtons;

public final class NotificationImageListener implements ListDialog.ItemSelectionListener {
    // OBJECT

    public final AppearanceFragment fragment;

    public NotificationImageListener(AppearanceFragment fragment) {
        this.fragment = fragment;
    }

    // HANDLER

    @Override
    public final void onItemSelected(int position) {
        AppearanceFragment fragment = this.fragment;

        // Out-of-range positions such as -1 are ignored. The position is used as an ArtStyle
        // ordinal, so the dialog's entries must follow the enum order.
        if (position >= 0 && position < ArtStyle.values().length)
            try {
                ArtStyle imageType = ArtStyle.values()[position];

                SettingsPrefs.notificationImageType = imageType;
                SettingsPrefs.notificationImageTypeLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                // Stored as the ordinal, so reordering ArtStyle would change what saved values
                // mean.
                editor.putInt("NotificationImageType", imageType.ordinal());
                editor.apply();

                PlayerCommands playerCommands = SortHelper.getComponent(PlayerCommands.class);
                if (playerCommands != null)
                    playerCommands.sendCommand("RESEND_NOTIFICATION");

                if (imageType == ArtStyle.AlbumCovers) {
                    // Needs the fragment to be attached; requireContext throws otherwise, and the
                    // catch logs it.
                    MessageBoxDialog.newInstanceFromResources(fragment.requireContext(),
                            R.string.pref_notifications_images,
                            R.string.pref_notifications_images_message,
                            MessageButtons.Ok,
                            R.attr.attrIconInfo).show(fragment.getParentFragmentManager(), "dialogNotificationImageType");
                }
            }
            catch (Exception ex) {
                ErrorLogger.log(ex);
            }
    }
}

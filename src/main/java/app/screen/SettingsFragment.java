/*
 * General settings screen that also tracks purchase state. onCreate registers it as a listener on
 * the main activity and applies the current purchase state at once, and onDestroyView unregisters
 * it. When the state is purchased, the disable-ads preference is removed from the screen. It also
 * opens the theme dialog and the reset confirmation, whose confirm path is ResetDefaultsCallback.
 */
package app.screen;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;

import java.util.ArrayList;

import purchases.AdsHelper;
import app.core.SortHelper;
import app.core.ThemeProvider;
import app.dialog2.MessageBoxDialog;
import logging.ErrorLogger;
import msgbox.MessageButtons;
import app.settings3.GeneralSettingsFragment;
import app.theme3.ThemeDialogFragment;
import app.ui.OtherAppsReviewCallback;
import app.ui.PurchaseActivity;
import app.vumeter.VuFactory;

public class SettingsFragment extends GeneralSettingsFragment implements PurchaseActivity.PurchaseListener {
    public static final int requestCode = 0;

    @Override // app.ui.PurchaseActivity.PurchaseListener
    public final void onPurchaseStateChanged(boolean z) {
        // A false state changes nothing; a removed preference is never added back here.
        if (z) {
            try {
                PreferenceGroup preferenceGroup = (PreferenceScreen) findPreference("pref_screen");
                if (preferenceGroup != null) {
                    Preference disableAdsPref = this.disableAdsPref;
                    if (disableAdsPref != null) {
                        preferenceGroup.removePreference(disableAdsPref);
                        // Clearing the field makes any later purchased notification a no-op.
                        this.disableAdsPref = null;
                    }
                }
            } catch (Exception e) {
                try {
                    ErrorLogger.log(e);
                } catch (Exception e2) {
                    ErrorLogger.log(e2);
                }
            }
        }
    }

    @Override // app.settings3.GeneralSettingsFragment
    public final void showThemeSettings() {
        // The dialog style is set only when a ThemeProvider component is registered; otherwise the
        // dialog keeps its default style.
        ArrayList arrayList = VuFactory.buildThemeList();
        ThemeDialogFragment themeDialogFragment = new ThemeDialogFragment();
        ThemeProvider themeProvider = SortHelper.getComponent(ThemeProvider.class);
        if (themeProvider != null) {
            themeDialogFragment.setStyle(ThemeDialogFragment.STYLE_NO_TITLE, themeProvider.getDialogThemeResId());
        }
        themeDialogFragment.themes = arrayList;
        themeDialogFragment.listener = new OtherAppsReviewCallback();
        themeDialogFragment.show(getParentFragmentManager(), ThemeDialogFragment.class.getSimpleName());
    }

    @Override // app.settings3.GeneralSettingsFragment
    public final void resetToDefaults(Context context) {
        MessageBoxDialog newInstanceFromResources = MessageBoxDialog.newInstanceFromResources(requireContext(), R.string.pref_reset_to_defaults, R.string.pref_reset_to_defaults_question, MessageButtons.YesNo, R.attr.attrIconSettings);
        newInstanceFromResources.confirmListener = new ResetDefaultsCallback(this, context);
        newInstanceFromResources.show(getParentFragmentManager(), "cleanSettings");
    }

    @Override // app.settings3.GeneralSettingsFragment
    public final void disableAds() {
        try {
            PurchaseActivity activity = Screens.mainActivity();
            if (activity != null && activity.isPurchased) {
                activity.showPurchaseDialog();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // super.onCreate runs outside the try, so its exceptions propagate, while registration
        // failures are only logged.
        super.onCreate(bundle);
        try {
            PurchaseActivity activity = Screens.mainActivity();
            if (activity != null) {
                activity.listeners.add(this);
            }
            // Applies the current state immediately instead of waiting for the first change
            // notification.
            onPurchaseStateChanged(AdsHelper.isPurchased());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void onDestroyView() {
        // Removal happens before super.onDestroyView, mirroring the add in onCreate.
        try {
            PurchaseActivity activity = Screens.mainActivity();
            if (activity != null) {
                activity.listeners.remove(this);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onDestroyView();
    }
}

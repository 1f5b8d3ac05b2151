/*
 * Adds a menu button to the player fragment that opens a quick-action popup of player commands.
 * The popup is built on the first click and cached in menuPopup. A purchase state change clears
 * that cache, so the next click rebuilds it and the ad-removal entry is added or dropped. Building
 * the popup picks its entries from the orientation, the visibility of the zoom and help buttons
 * and the purchase flag, then routes each chosen action by its id to a dialog, a command or an
 * activity call. The fragment joins the main activity's purchase listeners in findViews and leaves
 * them in onDestroyView.
 */
package app.player3;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.quickaction.BaseQuickActionPopup;
import app.quickaction.QuickAction;
import app.quickaction.QuickActionPopup;
import app.quickaction.QuickActionPopupDelegate;
import app.ui.PurchaseActivity;
import app.core.SortHelper;
import app.core.ThemeProvider;
import app.dialog2.SleepTimerDialog;
import app.player2.CommandDispatcher;
import app.settings2.SettingsPrefs;
import logging.ErrorLogger;
import popup.BasePopup;
import purchases.AdsHelper;
import theme.ThemeUtils;
import sleeptimer.SleepTimerDialogAction;
import sleeptimer.SleepTimerHelper;
import app.prefs2.AppState;

import com.google.android.gms.internal.ads.Screens;
import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

public abstract class MenuFragment extends PlayerFragmentBase
        implements PurchaseActivity.PurchaseListener {

    public Button menuButton;
    /**
     * Null until the first menu click, and null again after each purchase state change; the click
     * handler builds a new popup whenever it finds null.
     */
    public MenuPopup menuPopup;

    /**
     * Calls the base lookup first so rootView is set, then wires the menu button and joins the
     * purchase listeners; an exception in either step is logged and skips the steps after it.
     */
    @Override
    public void findViews() {
        super.findViews();

        try {
            menuButton = rootView.findViewById(R.id.btn_menu);
            if (menuButton != null) {
                menuButton.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(
                                View v) {
                            // The inner try covers building and marking the popup. If the
                            // constructor throws, menuPopup can still be null, so showPopup below
                            // throws and the outer try logs it.
                            try {
                                try {
                                    if (menuPopup == null) {
                                        menuPopup = new MenuPopup(requireContext());
                                    }

                                    // the sleep timer entry is marked unless its timing is 1
                                    QuickAction rowElement = menuPopup.getAction(1);
                                    if (rowElement != null) {
                                        rowElement.selected = (SettingsPrefs.getSleepTiming() != 1);
                                    }

                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }

                                menuPopup.showPopup(
                                        menuButton,
                                        SettingsPrefs.isHideStatusBar());

                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }
                );
            }

            // listen for purchase state changes
            PurchaseActivity purchaseActivity = Screens.mainActivity();
            // Added here and removed in onDestroyView, so each recreated view registers this
            // fragment once and unregisters it once.
            if (purchaseActivity != null) {
                purchaseActivity.listeners.add(this);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroyView()
    {
        // Unregistering before super.onDestroyView undoes the registration made in findViews.
        try {
            PurchaseActivity purchaseActivity = Screens.mainActivity();
            if (purchaseActivity != null) {
                purchaseActivity.listeners.remove(this);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroyView();
    }

    /**
     * Builds the entries and their action handler inside the constructor, then hands the finished
     * popup to the delegate field. The behaviour is chosen by each entry's id, not by its position
     * in the list.
     */
    public final class MenuPopup extends QuickActionPopupDelegate {

        public MenuPopup(Context context) {

            super();

            int orientation = ScreenMetrics.orientation(getActivity());

            // Entries are laid out vertically (1) in every orientation except landscape (0),
            // including an undefined one.
            int vertical
                = orientation != Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;

            BaseQuickActionPopup menuPopup = new BaseQuickActionPopup(context, vertical);


            // The full-screen entry is added only when the zoom button is missing or not visible.
            // Its title and icon come from the mode at build time: in full-screen mode it reads as
            // the "off" action with the zoom-in icon.
            if (zoomButton == null || zoomButton.getVisibility() != View.VISIBLE)
            {
                String fullScreenTitle = getResources().getString(AppState.isFullScreenMode() ? R.string.action_full_screen_off : R.string.action_full_screen_on);
                Resources.Theme theme = getActivity().getTheme();
                Drawable drawable = ThemeUtils.getThemedDrawable(AppState.isFullScreenMode() ? R.attr.attrIconZoomIn : R.attr.attrIconZoomOut, theme);
                menuPopup.addAction(new QuickAction(4, fullScreenTitle, drawable));
            }

            {
                String shareTitle = getResources().getString(R.string.action_share);
                Resources.Theme theme = getActivity().getTheme();
                Drawable drawable = ThemeUtils.getThemedDrawable(R.attr.attrIconShare, theme);
                menuPopup.addAction(new QuickAction(3, shareTitle, drawable));
            }

            {
                String title = getResources().getString(R.string.action_sleep);
                Resources.Theme theme = getActivity().getTheme();
                Drawable drawable = ThemeUtils.getThemedDrawable(R.attr.attrIconSleepTimer, theme);
                menuPopup.addAction(new QuickAction(1, title, drawable));
            }

            // The help entry is added only when the help button is missing or not visible.
            if (helpButton == null || helpButton.getVisibility() != View.VISIBLE)
            {
                String title = getResources().getString(R.string.action_help);
                Resources.Theme theme = getActivity().getTheme();
                Drawable drawable = ThemeUtils.getThemedDrawable(R.attr.attrIconHelp, theme);
                menuPopup.addAction(new QuickAction(5, title, drawable));
            }

            {
                String title = getResources().getString(R.string.action_align);
                Resources.Theme theme = getActivity().getTheme();
                Drawable drawable = ThemeUtils.getThemedDrawable(R.attr.attrIconAlign, theme);
                menuPopup.addAction(new QuickAction(7, title, drawable));
            }


            // The ad-removal entry is added only while AdsHelper reports no purchase. Because the
            // popup is cached, this check runs again only after onPurchaseStateChanged clears it.
            if (!AdsHelper.isPurchased()) {
                String title = getResources().getString(R.string.pref_disable_ads);
                Resources.Theme theme = getActivity().getTheme();
                Drawable drawable = ThemeUtils.getThemedDrawable(R.attr.attrIconNoAds, theme);
                menuPopup.addAction(new QuickAction(6, title, drawable));
            }

            {
                String title = getResources().getString(R.string.action_exit);
                Resources.Theme theme = getActivity().getTheme();
                Drawable drawable = ThemeUtils.getThemedDrawable(R.attr.attrIconDel, theme);
                // Entries are added in the id order 4, 3, 1, 5, 7, 6, 2, minus any skipped above,
                // and that order sets how they appear.
                menuPopup.addAction(new QuickAction(2, title, drawable));
            }

            // Dispatches on actionId. pos is used only to fetch the entry for the default toast,
            // and a failure there stops the whole action.
            menuPopup.actionListener = new BasePopup.ActionListener() {

                @Override
                public final void onAction(QuickActionPopup source, int pos, int actionId) {
                    QuickAction quickAction;
                    try {
                        quickAction = source.getActionOrNull(pos);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        return;
                    }

                    try {

                        switch (actionId) {
                            // Shows the sleep timer dialog on the parent fragment manager, tagged
                            // with its simple class name. Its confirm action is bound to a new
                            // helper, this context and that same manager.
                            case 1:
                                SleepTimerHelper helper
                                    = new SleepTimerHelper();

                                Context context
                                    = requireContext();

                                FragmentManager fm
                                    = MenuFragment.this.getParentFragmentManager();

                                SleepTimerDialog dialog = new SleepTimerDialog();
                                // The dialog theme is applied only when a theme provider is registered;
                                // otherwise the dialog keeps its default.
                                ThemeProvider themeProvider = SortHelper.getComponent(ThemeProvider.class);

                                if (themeProvider != null) {
                                    dialog.setDisplayStyle(themeProvider.getDialogThemeResId());
                                }

                                dialog.confirmListener = new SleepTimerDialogAction(helper, context, fm);

                                dialog.show(fm, SleepTimerDialog.class.getSimpleName());

                                break;
                            case 2:
                                CommandDispatcher.dispatch("EXIT");
                                break;
                            case 3:
                                showShareDialog();
                                break;
                            // Toggles full screen through the main activity, and only when one is
                            // available.
                            case 4:

                                try {
                                    if (Screens.mainActivity() != null) {
                                        Screens.mainActivity().toggleFullScreen();
                                    }

                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }

                                break;
                            case 5:
                                showHelpDialog();

                                break;
                            case 6:

                                try {
                                    PurchaseActivity activity = Screens.mainActivity();
                                    if (activity != null && activity.isPurchased) {
                                        activity.showPurchaseDialog();
                                    }

                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }

                                break;
                            case 7:
                                showSettingsDialog();
                                break;
                            // Cycles the pager's top margin through 0, 32, 50 and 90 dp and back
                            // to 0, keeping the current step in activity.pageMargin. A stored
                            // value outside that cycle is written back unchanged.
                            case 900:
                                ShowcaseActivity activity = Screens.mainActivity();

                                try {

                                    View pager = activity.findViewById(R.id.pager);
                                    if (pager != null) {
                                        int currentMargin = activity.pageMargin;

                                        if (currentMargin == 0) {
                                            currentMargin = 32;
                                        } else if (currentMargin == 32) {
                                            currentMargin = 50;
                                        } else if (currentMargin == 50) {
                                            currentMargin = 90;
                                        } else if (currentMargin == 90) {
                                            currentMargin = 0;
                                        }

                                        activity.pageMargin = currentMargin;

                                        if (pager.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                                            // marginDp holds pixels: applyDimension scales the dp
                                            // step by the display density, so 90 dp at density 2.0
                                            // gives 180.
                                            int marginDp = (int) TypedValue.applyDimension(
                                                TypedValue.COMPLEX_UNIT_DIP,
                                                currentMargin,
                                                activity.getResources().getDisplayMetrics()
                                            );

                                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
                                            // Only the top margin is set; left, right and bottom
                                            // are reset to zero.
                                            params.setMargins(
                                                0,
                                                marginDp,
                                                0,
                                                0
                                            );

                                            // Editing the layout params in place does not trigger
                                            // a new layout by itself, so requestLayout is needed
                                            // for the margin to take effect.
                                            pager.requestLayout();
                                        }
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }

                                break;
                            // Any id without its own case shows a short toast with the entry's
                            // title.
                            default:
                                Toast toast = Toast.makeText(requireContext(), quickAction.title + " selected", Toast.LENGTH_SHORT);
                                toast.show();
                                break;
                        }

                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            };

            // The dismiss listener does nothing on dismiss. The popup window reports its own
            // dismissal to the popup object.
            MenuPopupDismissListener dismissListener = new MenuPopupDismissListener();
            menuPopup.popupWindow.setOnDismissListener(menuPopup);
            menuPopup.dismissListener = dismissListener;

            delegate = menuPopup;
        }
    }

    /**
     * Clears the cached popup whatever the new state is, so the next menu click rebuilds the
     * entries with the current purchase flag. A popup that is already open is left as it is.
     */
    @Override
    public final void onPurchaseStateChanged(
            boolean isPurchased) {
        try {
            menuPopup = null;

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}

package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.internal.ads.kf;
import com.syterel.compactcassette.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import ads.AdView;
import app.controller.PlayerController;
import app.dialog2.MessageBoxDialog;
import app.player.PlayerState;
import app.player3.CassettePlayerFragment;
import app.player3.MenuFragment;
import app.prefs2.AppState;
import app.quickaction.BaseQuickActionPopup;
import app.quickaction.QuickAction;
import app.quickaction.QuickActionAdapter;
import app.screen.SettingsFragment;
import app.service.BroadcastActions;
import app.settings2.SessionPrefs;
import app.settings2.SettingsPrefs;
import billing.StoreBilling;
import purchases.AdsHelper;

/**
 * In the started app the banner stand-in shows above the player while music plays and the app is not ad-free;
 * "disable ads" in the player menu and in the settings opens the purchase dialog; a purchase attempt leaves the app
 * with ads. Only when a test makes the store stand-in hold the purchase does buying remove the banner and both
 * disable-ads entries.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdFreeTest {
    /** The ad-removal product that a test names to the native stand-in (the app has none otherwise). */
    private static final String PRODUCT = "test.ad_removal";

    private ActivityController<? extends FragmentActivity> controller;
    private BasePagerActivity activity;

    @Before
    public void agreed() {
        final Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        SessionPrefs.prefs.edit().putBoolean("UserAgreementAccepted", true).remove("PurchasedProduct0").commit();
        SessionPrefs.userAgreementLoaded = false;
        AppState.preferences.edit().putBoolean("FullScreenMode", false).commit();
        AppState.fullScreenModeLoaded = false;
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        idle(0);
        StoreBilling.purchasedForTest = null;
        System.clearProperty("standin.disableAdsProductId");
        SessionPrefs.prefs.edit().remove("PurchasedProduct0").commit();
    }

    private void start() {
        final Application application = RuntimeEnvironment.getApplication();
        final Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        try {
            @SuppressWarnings("unchecked")
            final Class<? extends FragmentActivity> launcher =
                    (Class<? extends FragmentActivity>) Class.forName(launch.getComponent().getClassName());
            controller = Robolectric.buildActivity(launcher, launch).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        activity = (BasePagerActivity) controller.get();
        idle(300);
    }

    private static void idle(long millis) {
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The playback service's news that the music plays. */
    private static void playing() {
        final Intent intent = new Intent(BroadcastActions.withPrefix("broadcasting.SERVICE_STATE"));
        intent.putExtra("KEY_SERVICE_STATE", PlayerState.Playing);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        idle(0);
    }

    private <T extends Fragment> T fragment(Iterable<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + fragments);
    }

    private CassettePlayerFragment player() {
        return fragment(activity.getSupportFragmentManager().getFragments(), CassettePlayerFragment.class);
    }

    /** The banner over the player: the first child of root_layout, laid out and drawn. */
    private AdView banner() {
        final LinearLayout root = activity.findViewById(R.id.root_layout);
        final AdView banner = activity.adView;
        if (banner == null) {
            for (int i = 0; i < root.getChildCount(); i++) assertFalse(root.getChildAt(i) instanceof AdView);
            return null;
        }
        assertSame(banner, root.getChildAt(0));
        return banner;
    }

    private BaseQuickActionPopup openMenu() {
        player().rootView.findViewById(R.id.btn_menu).performClick();
        idle(0);
        final MenuFragment.MenuPopup menu = player().menuPopup;
        assertNotNull(menu);
        final BaseQuickActionPopup popup = (BaseQuickActionPopup) menu.delegate;
        assertTrue(popup.popupWindow.isShowing());
        return popup;
    }

    /** Taps the menu entry with the action id as the user does; 6 is "disable ads". */
    private void tap(BaseQuickActionPopup popup, int actionId) {
        final QuickAction action = popup.getAction(actionId);
        assertNotNull("entry " + actionId, action);
        final int position = popup.actions.indexOf(action);
        final ListView list = (ListView) popup.getListView();
        final View cell = list.getAdapter().getView(position, null, list);
        ((QuickActionAdapter.ViewHolder) cell.getTag()).panel.performClick();
        idle(0);
    }

    private MessageBoxDialog purchaseDialog() {
        final Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("showPurchaseInfoDialog");
        return dialog instanceof MessageBoxDialog && ((MessageBoxDialog) dialog).getDialog() != null
                ? (MessageBoxDialog) dialog : null;
    }

    /** The settings tab of the side page, turned to as the user does. */
    private SettingsFragment settings() {
        activity.pageSwitcher.switchTo(SettingsPrefs.isLandscapePlaylistRight() ? 0 : 2);
        idle(0);
        final PlayerController side = kf.g(PlayerController.class);
        final PlayerController.TabsAdapter tabs = (PlayerController.TabsAdapter) side.pager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            if (tabs.pageAt(i) == 0) side.selectPage(i);
        }
        idle(200);
        return fragment(side.getChildFragmentManager().getFragments(), SettingsFragment.class);
    }

    private void buy() {
        final MessageBoxDialog dialog = purchaseDialog();
        assertNotNull("the purchase dialog is not shown", dialog);
        dialog.getDialog().findViewById(R.id.positive_button).performClick();
        idle(0);
    }

    @Test
    public void theBannerShowsOnThePlayerScreenWhileMusicPlays() {
        start();
        assertNull(banner());

        playing();

        final AdView banner = banner();
        assertNotNull(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getHeight() > 0 && banner.getWidth() > 0);
        assertTrue(activity.findViewById(R.id.pager).getTop() >= banner.getBottom());
        final Bitmap drawn = Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888);
        banner.draw(new Canvas(drawn));
        assertEquals(0xFF, drawn.getPixel(1, 1) >>> 24);

        playing();
        assertEquals(1, countBanners());
    }

    private int countBanners() {
        final LinearLayout root = activity.findViewById(R.id.root_layout);
        int count = 0;
        for (int i = 0; i < root.getChildCount(); i++) if (root.getChildAt(i) instanceof AdView) count++;
        return count;
    }

    @Test
    public void disableAdsInThePlayerMenuOpensThePurchaseDialog() {
        start();

        tap(openMenu(), 6);

        assertNotNull(purchaseDialog());
    }

    @Test
    public void disableAdsInTheSettingsOpensThePurchaseDialog() {
        start();
        final SettingsFragment settings = settings();

        final ListView list = settings.requireView().findViewById(android.R.id.list);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("btn_disable_ads".equals(((android.preference.Preference) list.getAdapter().getItem(i)).getKey())) position = i;
        }
        assertTrue(position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(0);

        assertNotNull(purchaseDialog());
    }

    @Test
    public void aPurchaseAttemptLeavesTheAppWithAds() {
        System.setProperty("standin.disableAdsProductId", PRODUCT);
        start();
        playing();
        final SettingsFragment settings = settings();

        tap(openMenu(), 6);
        buy();

        assertFalse(AdsHelper.isPurchased());
        assertNull(SessionPrefs.prefs.getString("PurchasedProduct0", null));
        assertNotNull(banner());
        assertNotNull(openMenu().getAction(6));
        assertNotNull(settings.findPreference("btn_disable_ads"));
    }

    @Test
    public void whenTheStoreStandInHoldsThePurchaseBuyingRemovesTheBannerAndTheEntries() {
        System.setProperty("standin.disableAdsProductId", PRODUCT);
        start();
        playing();
        assertNotNull(banner());
        final SettingsFragment settings = settings();
        assertNotNull(settings.findPreference("btn_disable_ads"));

        StoreBilling.purchasedForTest = PRODUCT;
        tap(openMenu(), 6);
        buy();

        assertTrue(AdsHelper.isPurchased());
        assertEquals(PRODUCT, SessionPrefs.prefs.getString("PurchasedProduct0", null));
        assertNull(banner());
        assertNull(openMenu().getAction(6));
        assertNull(settings.findPreference("btn_disable_ads"));
        playing();
        assertNull(banner());
    }

    @Test
    public void aPurchaseThatTheStoreStandInHoldsIsRestoredAtStart() {
        System.setProperty("standin.disableAdsProductId", PRODUCT);
        StoreBilling.purchasedForTest = PRODUCT;

        start();
        playing();

        assertTrue(AdsHelper.isPurchased());
        assertNull(banner());
        assertNull(openMenu().getAction(6));
        assertNull(settings().findPreference("btn_disable_ads"));
    }
}

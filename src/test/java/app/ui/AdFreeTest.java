/*
 * Launches the full app through Launcher, then drives the player screen, its menu and the side
 * page's settings tab. It checks how the banner and the two disable-ads entries react to playback
 * and purchase state. @Before marks the user agreement accepted, removes any stored purchase and
 * turns full-screen mode off. @After destroys the activity and resets
 * StoreBilling.purchasedForTest, the "standin.disableAdsProductId" property and the stored
 * purchase, so no test carries its purchase into the next. Tests that need the launch itself to
 * see a product or a held purchase set them before calling start.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.player3.PlayerPage.openMenu;
import static app.player3.PlayerPage.tap;
import static org.robolectric.Shadows.shadowOf;
import static start.Launcher.idle;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import ads.AdView;
import app.controller.PlayerController;
import app.dialog2.MessageBoxDialog;
import app.player.PlayerState;
import app.player3.CassettePlayerFragment;
import app.prefs2.AppState;
import app.screen.SettingsFragment;
import app.settings2.SessionPrefs;
import app.settings2.SettingsPrefs;
import billing.StoreBilling;
import purchases.AdsHelper;
import start.Launcher;
import app.player3.PlayerPage;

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
        // Grants the media permissions up front, so the launch runs with media access already
        // allowed.
        shadowOf(application).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        // commit writes synchronously, so these values are in place before start reads them.
        SessionPrefs.prefs.edit().putBoolean("UserAgreementAccepted", true).remove("PurchasedProduct0").commit();
        SessionPrefs.userAgreementLoaded = false;
        AppState.preferences.edit().putBoolean("FullScreenMode", false).commit();
        AppState.fullScreenModeLoaded = false;
    }

    @After
    public void close() {
        // controller is still null when a test fails before start; otherwise the activity is
        // paused, stopped and destroyed, and idle(0) runs what that posts.
        if (controller != null) controller.pause().stop().destroy();
        idle(0);
        StoreBilling.purchasedForTest = null;
        System.clearProperty("standin.disableAdsProductId");
        SessionPrefs.prefs.edit().remove("PurchasedProduct0").commit();
    }

    private void start() {
        controller = Launcher.launch();
        activity = (BasePagerActivity) controller.get();
        // Runs pending work after launch, so the player screen is laid out before a test looks at
        // it.
        idle(300);
    }

    /** The playback service's news that the music plays. */
    private static void playing() {
        PlayerPage.state(PlayerState.Playing);
    }

    /**
     * Returns the first fragment of the given type in list order; when none matches it fails,
     * naming the type and the list searched.
     */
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
        // With no adView recorded, root_layout must hold no AdView child at all, so a banner added
        // without being recorded still fails.
        if (banner == null) {
            for (int i = 0; i < root.getChildCount(); i++) assertFalse(root.getChildAt(i) instanceof AdView);
            return null;
        }
        // A recorded banner must be the very first child of root_layout.
        assertSame(banner, root.getChildAt(0));
        return banner;
    }

    private MessageBoxDialog purchaseDialog() {
        final Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("showPurchaseInfoDialog");
        // The dialog counts as shown only when the fragment tagged "showPurchaseInfoDialog" is a
        // MessageBoxDialog with a live Dialog; otherwise null is returned.
        return dialog instanceof MessageBoxDialog && ((MessageBoxDialog) dialog).getDialog() != null
                ? (MessageBoxDialog) dialog : null;
    }

    /** The settings tab of the side page, turned to as the user does. */
    private SettingsFragment settings() {
        // The side page is at pager index 0 when the landscape playlist is on the right and at 2
        // otherwise.
        activity.pageSwitcher.switchTo(SettingsPrefs.isLandscapePlaylistRight() ? 0 : 2);
        idle(0);
        final PlayerController side = Screens.find(PlayerController.class);
        final PlayerController.TabsAdapter tabs = (PlayerController.TabsAdapter) side.pager.getAdapter();
        // Selects each tab whose pageAt value is 0; if several match, the last one stays selected.
        for (int i = 0; i < tabs.getCount(); i++) {
            if (tabs.pageAt(i) == 0) side.selectPage(i);
        }
        idle(200);
        // Searched among the side page's child fragments, not the activity's, since the tabs live
        // there.
        return fragment(side.getChildFragmentManager().getFragments(), SettingsFragment.class);
    }

    private void buy() {
        final MessageBoxDialog dialog = purchaseDialog();
        assertNotNull("the purchase dialog is not shown", dialog);
        // Clicks the dialog's positive button, as a user confirming the purchase.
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
        // The pager's top must be at or below the banner's bottom, so the banner sits above the
        // player and does not overlap it.
        assertTrue(activity.findViewById(R.id.pager).getTop() >= banner.getBottom());
        final Bitmap drawn = Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), Bitmap.Config.ARGB_8888);
        banner.draw(new Canvas(drawn));
        // Draws the banner into an ARGB_8888 bitmap and takes the alpha byte (bits 24 to 31) of
        // pixel (1, 1); 0xFF means the banner painted an opaque pixel there.
        assertEquals(0xFF, drawn.getPixel(1, 1) >>> 24);

        // A second Playing report must not add another banner; exactly one AdView child stays.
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

        // Menu position 6 is the entry the purchase tests expect to be present with ads and gone
        // once the purchase is held.
        tap(openMenu(player()), 6);

        assertNotNull(purchaseDialog());
    }

    @Test
    public void disableAdsInTheSettingsOpensThePurchaseDialog() {
        start();
        final SettingsFragment settings = settings();

        final ListView list = settings.requireView().findViewById(android.R.id.list);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Scans every row and keeps the last match for "btn_disable_ads"; -1 means the entry
            // is absent.
            if ("btn_disable_ads".equals(((android.preference.Preference) list.getAdapter().getItem(i)).getKey())) position = i;
        }
        assertTrue(position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(0);

        assertNotNull(purchaseDialog());
    }

    @Test
    public void aPurchaseAttemptLeavesTheAppWithAds() {
        // The product id reaches the app as a system property set before launch; close clears it.
        System.setProperty("standin.disableAdsProductId", PRODUCT);
        start();
        playing();
        final SettingsFragment settings = settings();

        tap(openMenu(player()), 6);
        buy();

        // Without purchasedForTest nothing is held, so nothing is stored under PurchasedProduct0
        // and the banner, the menu action and the settings entry all remain.
        assertFalse(AdsHelper.isPurchased());
        assertNull(SessionPrefs.prefs.getString("PurchasedProduct0", null));
        assertNotNull(banner());
        assertNotNull(openMenu(player()).getAction(6));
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

        // Set after launch and before the tap, so the purchase becomes visible only through the
        // buy flow.
        StoreBilling.purchasedForTest = PRODUCT;
        tap(openMenu(player()), 6);
        buy();

        assertTrue(AdsHelper.isPurchased());
        assertEquals(PRODUCT, SessionPrefs.prefs.getString("PurchasedProduct0", null));
        assertNull(banner());
        assertNull(openMenu(player()).getAction(6));
        assertNull(settings.findPreference("btn_disable_ads"));
        // A later Playing report must not bring the banner back once the purchase is held.
        playing();
        assertNull(banner());
    }

    @Test
    public void aPurchaseThatTheStoreStandInHoldsIsRestoredAtStart() {
        System.setProperty("standin.disableAdsProductId", PRODUCT);
        // Set before start, so the purchase is already held when the app launches and must be
        // picked up without any buy step.
        StoreBilling.purchasedForTest = PRODUCT;

        start();
        playing();

        assertTrue(AdsHelper.isPurchased());
        assertNull(banner());
        assertNull(openMenu(player()).getAction(6));
        assertNull(settings().findPreference("btn_disable_ads"));
    }
}

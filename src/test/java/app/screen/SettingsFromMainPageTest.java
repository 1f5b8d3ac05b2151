/*
 * Drives the started app from the side page's settings tab. Each test taps a preference row, takes
 * the intent the tap started, and builds SettingActivity from it by hand to reach the page
 * fragment in R.id.settings_placer. The helpers list, keys and tap find a row by its preference
 * key and idle after each tap, so posted work runs before the asserts. start and close bracket
 * every test around one SidePage.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syterel.compactcassette.R;
import com.syterel.layouts.Preferences.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.controller.SidePage;
import app.dialog2.EditBoxDialogFragment;
import app.settings2.SessionPrefs;
import app.settings2.SettingsPrefs;
import app.ui.PurchaseActivity;
import purchases.AdsHelper;
import start.Launcher;

/** The started app: the settings tab's entries open SettingActivity's pages, whose changes reach the player activity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFromMainPageTest {
    /**
     * The started app from SidePage.start, made fresh before each test and closed after it; its
     * activity is the player screen whose window the keep-screen-on test inspects.
     */
    private SidePage side;
    private SettingsFragment main;

    @Before
    public void start() {
        side = SidePage.start();
        main = side.tab(SettingsFragment.class);
        // Empties the record of started activities, so getNextStartedActivity in open returns the
        // intent from the tapped entry and not one queued while the app was starting.
        shadowOf(side.activity).clearNextStartedActivities();
    }

    @After
    public void close() {
        side.close();
    }

    private static ListView list(Fragment page) {
        return page.requireView().findViewById(android.R.id.list);
    }

    /**
     * Casts each adapter item to Preference and collects its key in list order, so the index of a
     * key is the row position to click; a row whose preference has no key adds null.
     */
    private static List<String> keys(Fragment page) {
        final ListAdapter adapter = list(page).getAdapter();
        final List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) keys.add(((Preference) adapter.getItem(i)).getKey());
        return keys;
    }

    private static void tap(Fragment page, String key) {
        final ListView list = list(page);
        // indexOf gives -1 for an absent key; the assert then fails with the key as its message
        // instead of clicking a bad position.
        final int position = keys(page).indexOf(key);
        assertTrue(key, position >= 0);
        // The row view is built fresh from the adapter with no convert view, and the position
        // doubles as the id passed to the click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Launcher.idle(0);
    }

    /** Taps the main page's entry and starts the activity that it asks for. */
    private Fragment open(String entry) {
        tap(main, entry);
        // Robolectric only records this intent; the next line builds SettingActivity from it, so a
        // tap that starts nothing fails the assert naming the entry.
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(entry, intent);
        final FragmentActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        Launcher.idle(0);
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_placer);
    }

    @Test
    public void eachEntryOpensItsOwnPage() {
        // Each row holds the main page's entry key, the exact fragment class its page must have
        // (compared with getClass, so subclasses fail), and one key that page must list.
        final Object[][] entries = {
            {"btn_playback", PlaybackSettingsFragment.class, "chk_rewind"},
            {"btn_rendering", RenderingSettingsFragment.class, "btn_cassette_order"},
            {"btn_appearance", SettingsActivityBase.class, "chk_keep_screen_on"},
            {"pref_app_info", ServiceCodeFragment.class, "pref_instance_number"},
            {"pref_legal_info", SettingsScreenBase.class, "pref_privacy_policy"},
            {"btn_troubleshooting", SettingsExtraBase.class, "chk_troubleshooting_link_vu"},
        };
        for (Object[] entry : entries) {
            final Fragment page = open((String) entry[0]);
            assertEquals(entry[1], page.getClass());
            assertTrue(keys(page).contains((String) entry[2]));
        }
    }

    @Test
    public void keepScreenOnReachesThePlayerWindow() {
        final Fragment appearance = open("btn_appearance");
        // Turns the box off first when it is on, so the sequence below always starts from
        // unchecked whatever was stored before.
        if (((CheckBoxPreference) ((SettingsActivityBase) appearance).findPreference("chk_keep_screen_on")).isChecked()) {
            tap(appearance, "chk_keep_screen_on");
        }
        // The flag is read from the player activity's window, not SettingActivity's, so this
        // checks the setting reaches the player screen.
        assertEquals(0, side.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tap(appearance, "chk_keep_screen_on");
        assertTrue(SettingsPrefs.isKeepScreenOn());
        assertTrue((side.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        tap(appearance, "chk_keep_screen_on");
        assertFalse(SettingsPrefs.isKeepScreenOn());
        assertEquals(0, side.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void aServiceCodeIsRefused() {
        final Fragment appInfo = open("pref_app_info");
        final ListView list = list(appInfo);
        final int position = keys(appInfo).indexOf("pref_instance_number");
        // Calls the long-click listener directly; the dialog it opens is then looked up by the tag
        // "showServiceCodeDialog".
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        Launcher.idle(0);
        final EditBoxDialogFragment dialog = (EditBoxDialogFragment) appInfo.getParentFragmentManager().findFragmentByTag("showServiceCodeDialog");
        assertNotNull(dialog);
        final List<Boolean> purchaseNews = new ArrayList<>();
        // Collects every boolean the activity reports to its purchase listeners; an empty list
        // afterwards means no purchase outcome was announced.
        final PurchaseActivity.PurchaseListener listener = purchaseNews::add;
        side.activity.listeners.add(listener);
        // A well-formed code, here the instance number itself, goes to the native library's stand-in, which refuses it.
        dialog.listener.onTextEntered(Long.toHexString(SessionPrefs.getInstanceNumber()));
        Launcher.idle(0);
        // Detached before the asserts, so the listener does not stay on the activity when an
        // assert below fails.
        side.activity.listeners.remove(listener);
        // A refused code must leave no trace: no purchase news, no toast, nothing stored under
        // PurchasedProduct0, and AdsHelper still not purchased.
        assertEquals(new ArrayList<Boolean>(), purchaseNews);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(SessionPrefs.prefs.contains("PurchasedProduct0"));
        assertFalse(AdsHelper.isPurchased());
    }
}

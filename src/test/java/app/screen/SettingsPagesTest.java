/*
 * Opens SettingActivity directly from an Intent carrying a "Title" string and a "Type"
 * SettingsPage, without launching the rest of the app. It checks which fragment and keys each page
 * shows, the app-info summaries, and that toggling rows reaches the SharedPreferences files and
 * the static fields other classes read. setUp does by hand what the pages need from app start and
 * must run before any activity is built: it binds each prefs holder to its file, empties Screens'
 * lists and registers three components with SortHelper. Every warning or error logged through
 * ErrorLogger is collected, and the @After check fails the test if any was logged, so a page that
 * catches its own exception still fails.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;
import com.syterel.layouts.Preferences.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.catalog.ThemeSelector;
import app.core.ManagedComponent;
import app.core.SortHelper;
import app.dialog2.EnumChoiceDialog;
import app.prefs.ReplaceMode;
import app.prefs2.AppState;
import app.settings.SettingsPage;
import app.settings2.MiscPrefs;
import app.settings2.PlaybackPrefs;
import app.settings2.SessionPrefs;
import app.settings2.SettingsPrefs;
import app.settings3.AppInfoFragment;
import app.settings3.AppearanceFragment;
import app.settings3.LegalInfoFragment;
import app.settings3.NotificationsSettingsFragment;
import app.settings3.TroubleshootingSettingsFragment;
import logging.ErrorLogger;
import playback.ArtStyle;

/** SettingActivity shows the page that FragmentFactory makes for its Type, and the pages' preferences take effect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsPagesTest {
    /**
     * The Robolectric application, used both to open the SharedPreferences files and to address
     * the intents that start SettingActivity.
     */
    private Context context;

    /** What the pages log through ErrorLogger: they catch and log their own faults. */
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() {
        // Installed first, so faults logged while components register and pages are built are
        // captured as well; priorities below Log.WARN are dropped.
        ErrorLogger.setLogger(new ErrorLogger.Tree() {
            @Override
            public void log(int priority, String tag, String message) {
                if (priority >= Log.WARN) errors.add(tag + ": " + message);
            }
        });
        context = RuntimeEnvironment.getApplication();
        // The part of AppInitializer.initialize that the settings pages use.
        SessionPrefs.prefs = context.getSharedPreferences("AuthorizationSettings", Context.MODE_PRIVATE);
        SettingsPrefs.prefs = context.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        PlaybackPrefs.prefs = context.getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);
        MiscPrefs.prefs = context.getSharedPreferences("TroubleshootingSettings", Context.MODE_PRIVATE);
        // AppState.preferences and SettingsPrefs.prefs open the same "UserSettings" file, which
        // getSharedPreferences hands back as one instance, so a key written through one is seen by
        // the other.
        AppState.preferences = context.getSharedPreferences("UserSettings", Context.MODE_PRIVATE);
        // Replaces Screens' lists with empty ones, so nothing an earlier test put in them remains.
        Screens.activities = new ArrayList<>();
        Screens.fragments = new ArrayList<>();
        // Starts the registry empty before the three registrations below, so components from an
        // earlier test are not registered twice.
        SortHelper.registeredComponents = new ArrayList<ManagedComponent>();
        SortHelper.register(new ThemeSelector());
        SortHelper.register(new FragmentFactory());
        SortHelper.register(new AppActivityHelper());
    }

    private SettingActivity open(SettingsPage page) {
        Intent intent = new Intent(context, SettingActivity.class);
        // The title is "Page " plus the enum name, e.g. "Page Playback", which
        // eachPageShowsItsOwnPreferences expects in R.id.txt_title.
        intent.putExtra("Title", "Page " + page.name());
        // The enum goes in as a Serializable extra under "Type".
        intent.putExtra("Type", page);
        return open(intent);
    }

    private static SettingActivity open(Intent intent) {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs work posted during those steps, so the page fragment is in place before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_placer);
    }

    private static ListView list(FragmentActivity activity) {
        return page(activity).requireView().findViewById(android.R.id.list);
    }

    private static List<String> keys(FragmentActivity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) keys.add(((Preference) adapter.getItem(i)).getKey());
        return keys;
    }

    /** Taps the preference row with this key, as the user does. */
    private static void tap(FragmentActivity activity, String key) {
        ListView list = list(activity);
        int position = keys(activity).indexOf(key);
        assertTrue(key, position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts the row to CheckBoxPreference, so only keys of checkbox rows shown on the page may be
     * passed; an absent key yields index -1 here.
     */
    private static boolean checked(FragmentActivity activity, String key) {
        return ((android.preference.CheckBoxPreference) list(activity).getAdapter().getItem(keys(activity).indexOf(key))).isChecked();
    }

    @After
    public void noFaultLogged() {
        // The logger is detached before the compare; any recorded entry fails the test and the
        // assertion message lists the logged tag and message pairs.
        ErrorLogger.setLogger(null);
        assertEquals(new ArrayList<String>(), errors);
    }

    @Test
    public void eachPageShowsItsOwnPreferences() {
        Object[][] pages = {
            { SettingsPage.Playback, PlaybackSettingsFragment.class,
                Arrays.asList("chk_auto_pause", "chk_auto_play", "chk_rewind", "chk_rewind_sound_fx") },
            { SettingsPage.Rendering, RenderingSettingsFragment.class,
                Arrays.asList("btn_animation_quality", "btn_cassette_order", "btn_label_writings", "chk_cassette_backlight") },
            { SettingsPage.Notifications, NotificationsSettingsFragment.class,
                Arrays.asList("chk_use_notifications", "chk_notification_controls") },
            { SettingsPage.Appearance, AppearanceFragment.class,
                Arrays.asList("chk_background_quality", "chk_album_covers", "chk_abc_listing", "chk_ignore_articles",
                    "chk_hide_status_bar", "chk_hide_navigation_bar", "chk_hide_notch_area", "chk_keep_screen_on",
                    "chk_expand_status_bar", "chk_show_album_art_on_lock_screen", "btn_notifications_images") },
            { SettingsPage.AppInfo, AppInfoFragment.class,
                Arrays.asList("pref_app_page", "pref_try_other_apps", "pref_software_version", "pref_build_number",
                    "pref_instance_number") },
            { SettingsPage.LegalInfo, LegalInfoFragment.class,
                Arrays.asList("pref_terms_of_use", "pref_privacy_policy", "pref_third_party_licenses") },
            { SettingsPage.Troubleshooting, TroubleshootingSettingsFragment.class,
                Arrays.asList("chk_troubleshooting_link_vu") },
        };
        // Guards the table: a SettingsPage value added without a row here makes the counts differ
        // and fails.
        assertEquals(SettingsPage.values().length, pages.length);
        for (Object[] p : pages) {
            SettingsPage type = (SettingsPage) p[0];
            SettingActivity activity = open(type);
            assertEquals("Page " + type.name(), ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
            // isInstance accepts subclasses of the listed class; the message names the fragment
            // actually found.
            assertTrue(type + " opened " + page(activity), ((Class<?>) p[1]).isInstance(page(activity)));
            // Compared as lists, so the order of the rows matters as well as which keys appear.
            assertEquals(type.name(), p[2], keys(activity));
        }
    }

    @Test
    public void appInfoShowsVersionBuildAndInstanceNumber() {
        SettingActivity activity = open(SettingsPage.AppInfo);
        ListAdapter adapter = list(activity).getAdapter();
        List<String> keys = keys(activity);
        // The summaries must read "1.0" and "1"; the instance number shows in decimal through
        // String.valueOf, while the main-page test types it in hex.
        assertEquals("1.0", ((Preference) adapter.getItem(keys.indexOf("pref_software_version"))).getSummary());
        assertEquals("1", ((Preference) adapter.getItem(keys.indexOf("pref_build_number"))).getSummary());
        assertEquals(String.valueOf(SessionPrefs.getInstanceNumber()),
            ((Preference) adapter.getItem(keys.indexOf("pref_instance_number"))).getSummary());
    }

    @Test
    public void aChangedPreferenceIsStoredUnderItsKeyAndReachesItsReaders() {
        SettingActivity playback = open(SettingsPage.Playback);
        // Reads the current state first and expects its inverse after one tap, so the test holds
        // for either stored value; passing the old value as getBoolean's default makes a missing
        // key fail.
        boolean autoPause = checked(playback, "chk_auto_pause");
        tap(playback, "chk_auto_pause");
        assertEquals(!autoPause, checked(playback, "chk_auto_pause"));
        assertEquals(!autoPause, SettingsPrefs.prefs.getBoolean("AutoPause", autoPause));
        assertEquals(!autoPause, SettingsPrefs.isAutoPause()); // what HeadsetReceiver reads
        boolean rewind = checked(playback, "chk_rewind");
        tap(playback, "chk_rewind");
        // Rewind is stored under "Rewind" through AppState.preferences, which shares the
        // "UserSettings" file with SettingsPrefs.
        assertEquals(!rewind, AppState.preferences.getBoolean("Rewind", rewind));
        assertEquals(!rewind, AppState.isRewind()); // what PlayerFragmentBase reads

        SettingActivity rendering = open(SettingsPage.Rendering);
        boolean backlight = checked(rendering, "chk_cassette_backlight");
        tap(rendering, "chk_cassette_backlight");
        assertEquals(!backlight, AppState.preferences.getBoolean("CassetteBacklight", backlight));
        // Read as a field, so this checks the page updates the static state itself and not only
        // the stored file.
        assertEquals(!backlight, AppState.cassetteBacklight); // what CassetteView reads
        tap(rendering, "btn_cassette_order");
        EnumChoiceDialog order = (EnumChoiceDialog) rendering.getSupportFragmentManager().findFragmentByTag("chooseCassetteOrder");
        assertNotNull(order);
        ListView choices = order.listView;
        // Picks the second choice, index 1; expected are ReplaceMode.values()[1] and the int 1
        // under "CassetteOrder", with -1 as the default so a missing key fails.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertEquals(ReplaceMode.values()[1], AppState.getCassetteOrder()); // what CassetteNavigator reads
        assertEquals(1, AppState.preferences.getInt("CassetteOrder", -1));

        SettingActivity troubleshooting = open(SettingsPage.Troubleshooting);
        boolean link = checked(troubleshooting, "chk_troubleshooting_link_vu");
        tap(troubleshooting, "chk_troubleshooting_link_vu");
        assertEquals(!link, MiscPrefs.prefs.getBoolean("LinkVUToInternalVolume", link));
        assertEquals(!link, MiscPrefs.linkVuToInternalVolume); // what WaveformCaptureListener reads

        SettingActivity appearance = open(SettingsPage.Appearance);
        // Turns the box off if it is on, so the following tap always goes from off to on and the
        // stored true comes from that tap.
        if (checked(appearance, "chk_keep_screen_on")) tap(appearance, "chk_keep_screen_on");
        tap(appearance, "chk_keep_screen_on");
        assertTrue(SettingsPrefs.prefs.getBoolean("KeepScreenOn", false));
        assertTrue(SettingsPrefs.isKeepScreenOn());
        // Hiding the status bar sets the window flags at once.
        if (checked(appearance, "chk_hide_status_bar")) tap(appearance, "chk_hide_status_bar");
        tap(appearance, "chk_hide_status_bar");
        assertTrue(SettingsPrefs.prefs.getBoolean("HideStatusBar", false));
        // Read from the SettingActivity's own window, since the flags are set on the page's
        // activity at once.
        assertTrue((appearance.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        tap(appearance, "chk_hide_status_bar");
        assertFalse(SettingsPrefs.isHideStatusBar());
        assertTrue((appearance.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
        // The notification image is chosen in a list.
        tap(appearance, "btn_notifications_images");
        EnumChoiceDialog images = (EnumChoiceDialog) appearance.getSupportFragmentManager().findFragmentByTag("chooseNotificationImageType");
        assertNotNull(images);
        // Index 1 of the image-type list must map to ArtStyle.StylizedImages and be stored as 1
        // under "NotificationImageType".
        images.listView.performItemClick(images.listView.getAdapter().getView(1, null, images.listView), 1, 1);
        assertEquals(ArtStyle.StylizedImages, SettingsPrefs.getNotificationImageType()); // what the notification reads
        assertEquals(1, SettingsPrefs.prefs.getInt("NotificationImageType", -1));
    }
}

/*
 * Checks the settings tab of the launched side page by tapping its preference rows through the
 * ListView and looking at what each tap leads to. Started activities are read from the shadow
 * application's started-activity queue, dialogs from the fragment managers by tag, and results
 * from the stored prefs. Each test starts a fresh side page, clears the activities started during
 * launch so the first intent read belongs to the tap, and closes the page afterwards.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syterel.layouts.Preferences.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.controller.SidePage;
import app.dialog2.MessageBoxDialog;
import app.settings.SettingsPage;
import app.settings2.PlaybackPrefs;
import app.settings2.SettingsPrefs;
import app.theme3.ThemeDialogFragment;
import start.Launcher;

/** The settings tab: its entries open SettingActivity's pages, the theme dialog, notifications and the reset. */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {
    private SidePage side;
    private SettingsFragment page;

    @Before
    public void start() {
        side = SidePage.start();
        page = side.tab(SettingsFragment.class);
        // Without this, started() could return an intent from startup instead of the one the tap
        // produced.
        shadowOf(side.activity).clearNextStartedActivities();
    }

    @After
    public void close() {
        side.close();
    }

    private ListView list() {
        return page.requireView().findViewById(android.R.id.list);
    }

    /**
     * Keys are listed in adapter order, so a key's index is also the click position tap() uses.
     */
    private List<String> keys() {
        final ListAdapter adapter = list().getAdapter();
        final List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) keys.add(((Preference) adapter.getItem(i)).getKey());
        return keys;
    }

    /** Taps the entry with this key, as the user does. */
    private void tap(String key) {
        final ListView list = list();
        final int position = keys().indexOf(key);
        assertTrue(key, position >= 0);
        // getView builds a row for the click, so the entry doesn't have to be on screen.
        // Launcher.idle(0) then runs the work the click posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Launcher.idle(0);
    }

    /**
     * Each call takes one intent from the queue, and the test fails when the tap started no
     * activity.
     */
    private Intent started() {
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void eachPageEntryOpensItsPage() {
        // Each row holds the key, the expected page and the expected title. The title is checked
        // only where it is given, which is just the Playback row.
        final Object[][] entries = {
            {"btn_playback", SettingsPage.Playback, "Playback"},
            {"btn_rendering", SettingsPage.Rendering, null},
            {"btn_appearance", SettingsPage.Appearance, null},
            {"pref_app_info", SettingsPage.AppInfo, null},
            {"pref_legal_info", SettingsPage.LegalInfo, null},
            {"btn_troubleshooting", SettingsPage.Troubleshooting, null},
        };
        for (Object[] entry : entries) {
            tap((String) entry[0]);
            final Intent intent = started();
            assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(entry[1], intent.getSerializableExtra("Type"));
            if (entry[2] != null) assertEquals(entry[2], intent.getStringExtra("Title"));
        }
    }

    @Test
    public void notificationsOpenTheSystemPageOnceThePermissionIsThere() {
        // With the permission already granted, the tap goes straight to the system page and no
        // request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        tap("btn_notifications");

        final Intent intent = started();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void notificationsAskForThePermissionFirstAndOpenTheSystemPageOnGrant() {
        tap("btn_notifications");

        // Without the permission, the first thing started is the permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        final ShadowActivity.PermissionsRequest request = shadowOf(side.activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The grant is recorded first and then delivered as the request's result, as the system
        // does after the user answers. The page then stores the flag and opens the system page.
        side.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Launcher.idle(0);

        assertTrue(PlaybackPrefs.prefs.getBoolean("PostNotificationPermissionGranted", false));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().getAction());
    }

    @Test
    public void theThemeEntryOpensTheThemeDialog() {
        tap("btn_theme");

        assertNotNull(page.getParentFragmentManager().findFragmentByTag(ThemeDialogFragment.class.getSimpleName()));
    }

    @Test
    public void resetAsksAndThenRestoresTheDefaults() {
        SettingsPrefs.setVolumeMute(true);

        tap("btn_reset_to_defaults");
        // Until the question is confirmed, the mute setting is still on.
        final MessageBoxDialog question = (MessageBoxDialog) page.getParentFragmentManager().findFragmentByTag("cleanSettings");
        assertNotNull(question);
        assertTrue(SettingsPrefs.isVolumeMute());
        question.confirmListener.onConfirm();
        Launcher.idle(0);

        // The loaded flag is cleared so the read that follows reflects what the reset stored.
        SettingsPrefs.volumeMuteLoaded = false;
        assertFalse(SettingsPrefs.isVolumeMute());
    }

    @Test
    public void disableAdsOffersThePurchaseOnceBillingIsReady() {
        // While isPurchased is false the tap shows no purchase dialog; once it is true, the same
        // tap shows showPurchaseInfoDialog.
        side.activity.isPurchased = false;
        tap("btn_disable_ads");
        assertNull(side.activity.getSupportFragmentManager().findFragmentByTag("showPurchaseInfoDialog"));

        side.activity.isPurchased = true;
        tap("btn_disable_ads");
        assertNotNull(side.activity.getSupportFragmentManager().findFragmentByTag("showPurchaseInfoDialog"));
    }
}

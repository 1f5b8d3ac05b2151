/*
 * Sends ACTION_BOOT_COMPLETED through the application so the receiver declared in the manifest
 * handles it, and checks which activity, if any, it starts. SDK_INT is forced for each test and
 * restored in tearDown so later tests see the real level.
 */
package com.syterel.compactcassetteplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.prefs2.AppState;

/** After boot the app starts its launcher activity when AutoStart is on, on Android 8.1 and older. */
@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, before setUp changes it, so tearDown can put it
     * back.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() {
        // 27 is Android 8.1, the newest level at which the receiver is expected to start the app.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private Intent bootAndNextActivity(boolean autoStart) {
        AppState.preferences.edit().putBoolean("AutoStart", autoStart).commit();
        // The flag is cleared so the receiver reads the AutoStart value just committed.
        AppState.autoStartLoaded = false;
        // The system's broadcast reaches the receiver declared in the manifest.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the receiver started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootStartsTheLauncherActivityWhenAutoStartIsOn() {
        final Intent started = bootAndNextActivity(true);
        assertEquals(ShowcaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    @Test
    public void bootStartsNothingWhenAutoStartIsOffOrOnNewerAndroid() {
        assertNull(bootAndNextActivity(false));
        // 28 is Android 9: AutoStart stays on, yet no activity starts.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        assertNull(bootAndNextActivity(true));
    }
}

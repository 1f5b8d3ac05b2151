package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.controller.PlayerController;
import app.dialog2.AgreementDialogFragment;
import app.launcher.PlayerActivityLauncher;
import app.player3.CassettePlayerFragment;
import app.settings2.SessionPrefs;

/**
 * Starts the app as the launcher does (the manifest's Application, then its launcher activity) on a first run: the
 * pager shows the player page between the side page and the playlist page, and the user agreement comes up after a
 * second; accepting it is stored and asks for the media permission, declining it closes the app. On a later run the
 * media permission is asked for instead.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Each test is a first run. The app caches the stored answer in a static field, which a real process starts
     * without and which outlives a test here.
     */
    @Before
    public void forgetTheAnswer() {
        SessionPrefs.userAgreementLoaded = false;
    }

    private static FragmentActivity launch() {
        return Launcher.launch().get();
    }

    /** Runs the main looper until the agreement, which a timer shows a second after start, is there. */
    private static AgreementDialogFragment awaitAgreement(FragmentActivity activity) throws InterruptedException {
        // Up to 100 rounds of 100 ms of looper time, so 10 s in all, well past the one-second
        // timer.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // This tag must match the one the app shows the agreement under.
            final Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("Privacy Policy Agreement");
            // The fragment can be found before its dialog is created, so both are required.
            if (dialog instanceof AgreementDialogFragment && ((AgreementDialogFragment) dialog).getDialog() != null) {
                return (AgreementDialogFragment) dialog;
            }
            // The sleep lets real time pass between rounds as well.
            Thread.sleep(50);
        }
        throw new AssertionError("the user agreement was not shown");
    }

    private static List<Class<?>> pageClasses(FragmentActivity activity) {
        final List<Class<?>> classes = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            classes.add(fragment.getClass());
        }
        return classes;
    }

    @Test
    public void firstRunShowsThePlayerPageAndTheAgreement() throws Exception {
        final FragmentActivity activity = launch();

        final ViewPager pager = activity.findViewById(R.id.pager);
        // Three pages, with index 1, the middle one, as the start page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        final List<Class<?>> pages = pageClasses(activity);
        // On failure the message lists every fragment class found.
        assertTrue(pages.toString(), pages.contains(CassettePlayerFragment.class));
        assertTrue(pages.toString(), pages.contains(PlayerController.class));
        assertTrue(pages.toString(), pages.contains(PlayerActivityLauncher.class));
        assertNotNull(activity.findViewById(R.id.key_play));
        final PlayerController sidePage = Screens.find(PlayerController.class);
        assertEquals(4, sidePage.pager.getAdapter().getCount());
        // The side page's own pager has four pages; selecting one must move it there.
        sidePage.selectPage(2);
        assertEquals(2, sidePage.pager.getCurrentItem());

        final AgreementDialogFragment agreement = awaitAgreement(activity);
        assertTrue(agreement.getDialog().isShowing());
        // Nothing is stored until the user answers.
        assertFalse(SessionPrefs.isUserAgreementAccepted());
    }

    @Test
    public void acceptingTheAgreementStoresItAndAsksForTheMediaPermission() throws Exception {
        final FragmentActivity activity = launch();
        final AgreementDialogFragment agreement = awaitAgreement(activity);

        agreement.getDialog().findViewById(R.id.positive_button).performClick();
        // Runs the work the click posts to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Default false, so a missing key fails as well.
        assertTrue(SessionPrefs.prefs.getBoolean("UserAgreementAccepted", false));
        final String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(List.of(asked).contains(Manifest.permission.READ_MEDIA_AUDIO));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void decliningTheAgreementClosesTheApp() throws Exception {
        final Activity activity = launch();
        final AgreementDialogFragment agreement = awaitAgreement((FragmentActivity) activity);

        agreement.getDialog().findViewById(R.id.negative_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Default true, so only a stored false passes.
        assertFalse(SessionPrefs.prefs.getBoolean("UserAgreementAccepted", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterRunsAskForTheMissingMediaPermission() throws Exception {
        // commit writes synchronously, so the answer is stored before launch reads it.
        SessionPrefs.prefs.edit().putBoolean("UserAgreementAccepted", true).commit();
        final FragmentActivity activity = launch();
        // Stops as soon as a permission request is recorded, after at most 100 rounds.
        for (int i = 0; i < 100 && shadowOf(activity).getLastRequestedPermission() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        assertNotNull("no permission was asked for", shadowOf(activity).getLastRequestedPermission());
        assertEquals(71001, shadowOf(activity).getLastRequestedPermission().requestCode);
        // With the answer stored, the agreement is never shown.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Privacy Policy Agreement"));
    }
}

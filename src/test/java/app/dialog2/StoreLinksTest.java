/*
 * Opens the other-apps promo dialog in a themed Robolectric activity, with the app's own package
 * as the "source" argument. It then taps the image of the first promo page and checks the result:
 * a view intent for a store page is started, the "OtherAppsReviewed" flag is stored in the
 * playback preferences, and the dialog is no longer added. The preferences and the StoreLinks
 * registration are set up before the dialog is shown.
 */
package app.dialog2;

import static app.dialog2.DialogButtonsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.syterel.compactcassette.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.catalog.StoreLinks;
import app.core.SortHelper;
import app.settings2.PlaybackPrefs;

/** The other-apps prompt: a promo opens its store page, and after that the prompt does not come back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreLinksTest {
    @Test
    public void aPromoOpensItsStorePageAndEndsThePrompt() {
        final FragmentActivity activity = DialogButtonsTest.themedActivity();
        final Application app = RuntimeEnvironment.getApplication();
        // PlaybackPrefs.prefs is a static field; pointing it at this preferences file lets the
        // final assertion read the flag from the same place the tap writes it.
        PlaybackPrefs.prefs = app.getSharedPreferences("AutoSettings", Context.MODE_PRIVATE);
        SortHelper.register(new StoreLinks());

        final TryOtherAppsNotificationDialog dialog = new TryOtherAppsNotificationDialog();
        final Bundle args = new Bundle();
        // The page count of 2 checked below relies on this package being left out of the promos.
        args.putString("source", app.getPackageName());
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "promo");
        // idle() runs after show() so the fragment transaction has gone through and getView() is
        // not null.
        idle();

        // The app's own page is left out.
        final ViewPager pager = dialog.getView().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        final View promo = pager.getChildAt(0).findViewById(R.id.image);
        // getChildAt(0) is the first page view the pager has attached, so this click is a tap on
        // the first promo.
        promo.performClick();
        idle();

        // getNextStartedActivity returns the intent the tap launched from the activity.
        final Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.syterel.reelistic", store.getDataString());
        assertTrue(PlaybackPrefs.prefs.getBoolean("OtherAppsReviewed", false));
        assertFalse(dialog.isAdded());
    }
}

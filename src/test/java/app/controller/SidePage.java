/*
 * Brings the whole app up under Robolectric in a known state and gives tests handles on its parts.
 * start() writes the preferences the app checks at launch, clears the cached Loaded flags so they
 * are read back, launches through Launcher and turns the main pager to the side page. close() must
 * follow, to take the activity through pause, stop and destroy. tab(), player() and
 * sidePageFragment() find fragments by class in the activity's or the side page's fragment
 * manager, and tapItem() clicks a grid cell as a user would.
 */
package app.controller;

import static org.robolectric.Shadows.shadowOf;
import static start.Launcher.idle;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.cassette.CassetteResumeFragment;
import app.player3.CassettePlayerFragment;
import app.player3.PlayerPage;
import app.prefs2.Analytics;
import app.prefs2.AppState;
import app.screen.SettingsFragment;
import app.settings2.MiscPrefs;
import app.settings2.PlaybackPrefs;
import app.settings2.SessionPrefs;
import app.settings2.SettingsPrefs;
import app.ui.BasePagerActivity;
import app.ui.player.TapeListPage;
import app.ui.player.VolumeEffectsPage;
import start.Launcher;

/**
 * The started app (user agreement accepted, media permission granted, compact player) turned to its side page,
 * which holds the settings, VU meter, cassette and volume tabs.
 */
public final class SidePage {
    public final ActivityController<? extends FragmentActivity> controller;
    public final BasePagerActivity activity;

    private SidePage(ActivityController<? extends FragmentActivity> controller) {
        this.controller = controller;
        // Assumes the launched activity is a BasePagerActivity; anything else fails here with a
        // ClassCastException.
        this.activity = (BasePagerActivity) controller.get();
    }

    public static SidePage start() {
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES);
        // commit() writes before it returns, so the values are stored before the flags are cleared
        // and the activity launches.
        SessionPrefs.prefs.edit().putBoolean("UserAgreementAccepted", true).commit();
        SessionPrefs.userAgreementLoaded = false;
        AppState.preferences.edit().putBoolean("FullScreenMode", false).commit();
        AppState.fullScreenModeLoaded = false;
        // Runs after the writes above, so each cleared flag makes the launch read back the values
        // just written.
        freshSettings();
        final SidePage page = new SidePage(Launcher.launch());
        idle(300);
        // The side page's position depends on a setting, so it is taken from sidePage() after
        // launch rather than fixed.
        page.activity.pageSwitcher.switchTo(sidePage());
        idle(0);
        PlayerPage.commands();
        return page;
    }

    /** Settings are read afresh from the preferences, as in a new process (the tests share the classes' statics). */
    private static void freshSettings() {
        for (Class<?> type : new Class<?>[] {SettingsPrefs.class, SessionPrefs.class, PlaybackPrefs.class,
                MiscPrefs.class, AppState.class, Analytics.class}) {
            // getFields() lists public fields only, so a flag that is not public keeps its cached
            // value. A set that fails ends the test with an AssertionError.
            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == boolean.class
                        && field.getName().endsWith("Loaded")) {
                    try {
                        field.setBoolean(null, false);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /** The main pager's position of the side page. */
    public static int sidePage() {
        return SettingsPrefs.isLandscapePlaylistRight() ? 0 : 2;
    }

    public void close() {
        // The lifecycle steps run in order on the same controller, and then idle(0) follows once
        // more.
        controller.pause().stop().destroy();
        idle(0);
    }

    public int currentPage() {
        return activity.pager.getCurrentItem();
    }

    public PlayerController sidePageFragment() {
        return fragment(activity.getSupportFragmentManager().getFragments(), PlayerController.class);
    }

    /** The tab's fragment, after the side page has turned to it as the tab strip does. */
    public <T extends Fragment> T tab(Class<T> type) {
        final PlayerController side = sidePageFragment();
        // The fragment is looked up before its tab is selected, so it must already be among the
        // side page's child fragments, or fragment() throws.
        final T tab = fragment(side.getChildFragmentManager().getFragments(), type);
        // The tabs' pages: 0 settings, 1 VU meters, 2 cassettes, 3 volume.
        final List<Class<?>> pages = Arrays.asList(SettingsFragment.class, TapeListPage.class,
                CassetteResumeFragment.class, VolumeEffectsPage.class);
        final PlayerController.TabsAdapter adapter = (PlayerController.TabsAdapter) side.pager.getAdapter();
        // pageAt(i) maps a tab position to an index into pages, and each tab whose page class
        // equals type is selected. For example, with pageAt(1) = 2 and type
        // CassetteResumeFragment, selectPage(1) is called. If no tab matches, nothing is selected
        // and the fragment is returned as it is.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (pages.get(adapter.pageAt(i)) == type) side.selectPage(i);
        }
        idle(200);
        return tab;
    }

    public CassettePlayerFragment player() {
        return fragment(activity.getSupportFragmentManager().getFragments(), CassettePlayerFragment.class);
    }

    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        // isInstance also matches subclasses, and the first match in list order wins. With no
        // match, the message names the type and lists every fragment found.
        throw new AssertionError("no " + type.getSimpleName() + " in " + fragments);
    }

    /** Taps a cell of a grid, as the user does. */
    public static void tapItem(AdapterView<?> grid, int position) {
        // getView with a null convertView builds a new cell each time, and performItemClick passes
        // the adapter's own id for that position, as a real tap does.
        final View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
        idle(0);
    }
}

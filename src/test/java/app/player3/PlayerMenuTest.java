/*
 * Checks the player's overflow menu and the full-screen mode. Each menu entry is opened by its
 * action id through PlayerPage.openMenu and tap, and the dialog it brings up is found by fragment
 * tag and dismissed again. The full-screen test starts the page with start(true) and drives the
 * curtains through the cassette view, the pin and the zoom button, running the looper past the
 * curtains' timeout.
 */
package app.player3;

import static app.player3.PlayerPage.commands;
import static app.player3.PlayerPage.openMenu;
import static app.player3.PlayerPage.tap;
import static start.Launcher.idle;
import static app.player3.PlayerPage.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.syterel.compactcassette.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.dialog2.AlignControlsDialogFragment;
import app.dialog2.ShareDialog;
import app.dialog2.SleepTimerDialog;
import app.dialogs.HelpDialog;
import app.player4.PlayerFragment;
import app.prefs2.AppState;
import app.quickaction.BaseQuickActionPopup;
import app.quickaction.QuickAction;
import app.settings2.SettingsPrefs;

/**
 * The overflow menu's entries open what they name, and full-screen mode shows the curtains, hides them after a
 * while unless pinned, and keeps the cassette select button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerMenuTest {
    /**
     * Set by each test itself, as the two tests start the page in different modes.
     */
    private PlayerPage page;

    @After
    public void close() {
        page.close();
    }

    /**
     * Asserts that a DialogFragment with that tag exists and has a dialog, then dismisses it and
     * runs the looper, so the next menu can open over a clear page.
     */
    private Fragment shown(String tag) {
        final Fragment fragment = page.activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag + " is not shown", fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null);
        ((DialogFragment) fragment).dismiss();
        idle(0);
        return fragment;
    }

    @Test
    public void eachMenuEntryOpensWhatItNames() {
        page = PlayerPage.start(false);
        track(7, "Song", "Singer", "Record", 180_000);
        // A sleep timing of 3, with the loaded flag cleared so it is read again, makes the sleep
        // timer count as running.
        SettingsPrefs.prefs.edit().putInt("SleepTiming", 3).commit();
        SettingsPrefs.sleepTimingLoaded = false;

        BaseQuickActionPopup popup = openMenu(page.player());
        // The sleep timer runs, so its entry, and only that one, is marked.
        for (QuickAction action : popup.actions) {
            // The entry's title is the failure message, and only action 1 may be selected.
            assertEquals(action.title, action.actionId == 1, action.selected);
        }
        tap(popup, 1);
        assertFalse(popup.popupWindow.isShowing());
        assertTrue(shown(SleepTimerDialog.class.getSimpleName()) instanceof SleepTimerDialog);

        tap(openMenu(page.player()), 3);
        assertTrue(shown("share") instanceof ShareDialog);
        tap(openMenu(page.player()), 7);
        assertTrue(shown(AlignControlsDialogFragment.class.getSimpleName()) instanceof AlignControlsDialogFragment);

        // Help and full screen are in the menu only while their own buttons are hidden.
        page.view(R.id.btn_help).setVisibility(View.GONE);
        page.view(R.id.btn_zoom).setVisibility(View.GONE);
        // Dropping the cached popup makes the next openMenu build it again, now that the help and
        // zoom buttons are hidden.
        page.player().menuPopup = null;
        tap(openMenu(page.player()), 5);
        assertTrue(shown("Help") instanceof HelpDialog);

        // Discards the commands sent so far, so that the exact list below holds only what the exit
        // entry sent.
        commands();
        tap(openMenu(page.player()), 2);
        assertEquals(List.of("EXIT"), commands());

        tap(openMenu(page.player()), 4);
        // Switching to full screen needs the looper to run before the mode and the fragment can be
        // seen.
        idle(100);
        assertTrue(AppState.isFullScreenMode());
        assertNotNull(page.fragment(PlayerFragment.class));
    }

    @Test
    public void fullScreenShowsCurtainsThatHideUnlessPinned() {
        page = PlayerPage.start(true);
        final PlayerFragment player = page.fragment(PlayerFragment.class);
        final PlayerFragment.CurtainsController curtains = player.curtainsController;
        assertNotNull(curtains);
        // A tap on the cassette opens or closes the curtains; open, they close by themselves after 4 s.
        if (!curtains.isOpen) player.cassetteView.performClick();
        assertTrue(curtains.isOpen);
        assertEquals(View.VISIBLE, player.selectCassetteButton.getVisibility());
        // 4100 ms is just past the 4 s after which open curtains close.
        idle(4100);
        assertFalse(curtains.isOpen);
        assertEquals(View.INVISIBLE, player.selectCassetteButton.getVisibility());

        // The pin keeps them open.
        player.cassetteView.performClick();
        assertTrue(curtains.isOpen);
        final boolean pinned = AppState.isPinCurtains();
        player.pinButton.performClick();
        assertEquals(!pinned, AppState.isPinCurtains());
        // If the pin was on, the first click turned it off and this click turns it back on; either
        // way it ends on before the wait.
        if (pinned) player.pinButton.performClick();
        // 4400 ms would have closed unpinned curtains, so they stay open only because of the pin.
        idle(4400);
        assertTrue(curtains.isOpen);

        // The zoom button leaves full-screen mode.
        page.view(R.id.btn_zoom).performClick();
        idle(100);
        assertFalse(AppState.isFullScreenMode());
        assertNull(findFullScreen());
    }

    /**
     * Returns the first PlayerFragment that is still added to the activity, or null when none is;
     * a fragment that was removed does not count.
     */
    private PlayerFragment findFullScreen() {
        for (Fragment fragment : page.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerFragment && fragment.isAdded()) return (PlayerFragment) fragment;
        }
        return null;
    }
}

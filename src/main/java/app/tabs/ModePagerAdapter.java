package app.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.controller.PlayerController;
import app.launcher.PlayerActivityLauncher;
import logging.ErrorLogger;
import app.pager.PagerManager;
import app.player3.CassettePlayerFragment;
import app.player4.PlayerFragment;
import app.settings2.SettingsPrefs;
import app.prefs2.AppState;

import java.util.ArrayList;

import ui.PageSelectionListener;

/**
 * Pager adapter for the three main pages.
 * Registered PageSelectionListeners are notified with the position of every page that is created.
 *
 * <p>Which pages sit at positions 0 and 2 depends on the landscape playlist side setting.
 */
public final class ModePagerAdapter extends PagerManager {

    public ModePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getPageCount() {
        return 3;
    }

    @Override
    public final Fragment createFragment(int position) {
        // Listeners are told about every created position, not only the visible page, and this
        // happens before the fragment is built. A listener that throws is caught below and makes
        // this return null.
        try {
            // Notify page selection listeners
            ArrayList<PageSelectionListener> listeners = listenerRegistry.callbacks;
            if (listeners != null) {
                for (PageSelectionListener listener : listeners) {
                    listener.onPageSelected(position);
                }
            }

            // Determine page layout based on landscape settings
            boolean isLandscapeRight = SettingsPrefs.isLandscapePlaylistRight();

            // Position 0 or 2 goes to the PlayerController depending on the landscape playlist
            // side, and position 1 is always the player. A position outside 0..2 returns null.
            if (position == (isLandscapeRight ? 0 : 2)) {
                return new PlayerController();
            }
            if (position == 1) {
                return AppState.isFullScreenMode() ? new PlayerFragment() : new CassettePlayerFragment();
            }
            // The setting is read a second time here. If it changes between the two reads, a
            // position can fall through to null.
            if (position == (SettingsPrefs.isLandscapePlaylistRight() ? 2 : 0)) {
                return new PlayerActivityLauncher();
            }

            return null;
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return null;
        }
    }
}

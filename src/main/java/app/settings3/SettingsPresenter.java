/*
 * Defines the settings component that the fragments in this package get from SortHelper. They use
 * it for fragment refresh, screen wake lock, album-cover changes and version details.
 */
package app.settings3;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.core.ManagedComponent;

/**
 * Application settings.
 */
public interface SettingsPresenter extends ManagedComponent {
    void releaseScreenWakeLock();

    /**
     * AppearanceFragment calls updateFragment(null) first, then reloadFragment or updateFragment
     * with its activity.
     */
    void reloadFragment(FragmentActivity activity);
    void updateFragment(FragmentActivity activity);
    void onAlbumCoversChanged();
    void keepScreenOn(Activity owner);

    String getBuildNumber(Context context);
    String getInstanceNumber();
    String getSoftwareVersion(Context context);
}

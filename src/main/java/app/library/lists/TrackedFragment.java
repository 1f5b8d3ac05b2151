/*
 * Gives each fragment a random UUID in onCreate and adds a SoftUuidReference to it to the shared
 * Screens.fragments collection. The entry is unregistered by that id in onDestroyView, so the
 * fragment is listed only while it has a view.
 */
package app.library.lists;

import android.os.Bundle;

import com.google.android.gms.internal.ads.Screens;

import java.util.UUID;

import app.core.SoftUuidReference;
import app.knob.SettingsFragment;
import logging.ErrorLogger;

public abstract class TrackedFragment extends SettingsFragment {
    public UUID fragmentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            fragmentId = UUID.randomUUID();
            // Removes any entry with this id before adding the new reference.
            Screens.unregister(fragmentId, Screens.fragments);
            Screens.fragments.add(new SoftUuidReference(fragmentId, this));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            Screens.unregister(fragmentId, Screens.fragments);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onDestroyView();
    }
}

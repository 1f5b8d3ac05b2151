package app.library.lists;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.core.SoftUuidReference;

import logging.ErrorLogger;

import com.google.android.gms.internal.ads.Screens;

import java.util.UUID;

/**
 * Gives each attached instance a fresh random UUID and registers it in Screens.fragments, so the fragment can
 * be found by id while attached.
 */
public abstract class SessionFragment extends Fragment
{
    public UUID sessionId;

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            UUID uuid = UUID.randomUUID();
            this.sessionId = uuid;
            // Screens.unregister is called with the new id before adding, the same call onDetach
            // makes, so the id is never registered twice.
            Screens.unregister(uuid, Screens.fragments);
            Screens.fragments.add(new SoftUuidReference(sessionId, this));
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void onDetach()
    {
        try
        {
            // Removes the id registered in onAttach; if onAttach failed before assigning,
            // sessionId may still be null here.
            Screens.unregister(this.sessionId, Screens.fragments);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        // Set outside the try so it runs even when removal throws.
        super.onDetach();
    }
}

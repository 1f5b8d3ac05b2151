package app.library.lists;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.core.SoftUuidReference;

import logging.ErrorLogger;

import com.google.android.gms.internal.ads.kf;

import java.util.UUID;

/**
 * Gives each attached instance a fresh random UUID and registers it in kf.s, so the fragment can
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
            // kf.m is called with the new id before adding, the same call onDetach makes, so
            // the id is never registered twice.
            kf.m(uuid, kf.s);
            kf.s.add(new SoftUuidReference(sessionId, this));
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
            kf.m(this.sessionId, kf.s);
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
        // Set outside the try so it runs even when removal throws.
        super.onDetach();
    }
}

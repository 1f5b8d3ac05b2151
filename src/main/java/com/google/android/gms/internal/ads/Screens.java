package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Pair;
import android.widget.Button;

import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import app.core.SoftUuidReference;
import app.tabs.PlaylistImporter;

/**
 * The app's registry of live screens: the main activity, and the activities and fragments that
 * register themselves while they live.
 */
public final class Screens {
    /** The live main activity, set by ShowcaseActivity.onCreate and cleared in its onDestroy. */
    public static SoftReference<ShowcaseActivity> mainActivityRef;

    /** Live activities and fragments; AppInitializer replaces and clears both lists. */
    public static ArrayList<SoftUuidReference> activities = new ArrayList<>();
    public static ArrayList<SoftUuidReference> fragments = new ArrayList<>();

    /** Add-on cassette (source id, track id) whose artwork waits for its source to resolve. */
    public static Pair<Integer, Integer> pendingArtwork;

    public static ShowcaseActivity mainActivity() {
        // The field is read once into a local, so a clear between the null check and get cannot
        // make get run on null.
        SoftReference<ShowcaseActivity> ref = mainActivityRef;
        return ref == null ? null : ref.get();
    }

    /**
     * First live activity, then first live fragment, that is an instance of the class; null when
     * there is none.
     */
    public static <T> T find(Class<T> type) {
        // Activities are searched first, so an activity wins over a fragment of the same type.
        T found = find(type, activities);
        return found != null ? found : find(type, fragments);
    }

    private static <T> T find(Class<T> type, ArrayList<SoftUuidReference> list) {
        // A list set to null counts as empty.
        if (list == null) return null;
        for (SoftUuidReference ref : list) {
            Object instance = ref.get();
            // Entries whose instance has been collected are skipped but stay in the list.
            if (instance != null && type.isInstance(instance)) {
                return type.cast(instance);
            }
        }
        return null;
    }

    /** Removes the entries registered under the id. */
    public static void unregister(UUID id, ArrayList list) {
        // Removal goes through the iterator, since removing from the list inside a for-each would
        // throw ConcurrentModificationException. Every entry with the id goes, not only the first.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            SoftUuidReference ref = (SoftUuidReference) iterator.next();
            // A null id matches nothing.
            if (ref.uuid.equals(id)) {
                iterator.remove();
            }
        }
    }

    /** An intent that opens or shares a file with the app imports it into the playlist. */
    public static void importFromIntent(Activity activity, Intent intent) {
        // A null intent, or any other action, imports nothing.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            PlaylistImporter.importFromUri(activity, intent.getData());
        } else if (intent != null && Intent.ACTION_SEND.equals(intent.getAction())) {
            // ACTION_SEND carries the file in EXTRA_STREAM, not in the data uri; a send without it
            // passes null on.
            PlaylistImporter.importFromUri(activity, (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    /**
     * Called once a dialog has bound its two buttons. Nothing in the source shows more for it to
     * do; the dialogs set the buttons' texts and visibility themselves.
     */
    public static void onButtonsBound(Button negative, Button positive) {
    }

    /**
     * Tape guide lines of the two shells that set their own (shell type 4: tapeGuidesAsII100() for
     * "AS II 100", tapeGuidesD90() for "D 90"): always null, which leaves CassetteView on its
     * default type-4 guides. The first commit holds no values for them (see README).
     */
    public static List<RectF> tapeGuidesD90() {
        return null;
    }

    public static List<RectF> tapeGuidesAsII100() {
        return null;
    }
}

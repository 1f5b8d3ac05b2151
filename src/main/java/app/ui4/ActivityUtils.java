/*
 * Walks the soft-referenced activity and fragment collections held in Screens to finish or refresh
 * live screens. Each entry is unwrapped with o_2.get, and null results are skipped.
 */
package app.ui4;

import androidx.appcompat.widget.o_2;

import com.google.android.gms.internal.ads.Screens;

import app.ui2.ThemedActivity;

import java.lang.ref.SoftReference;
import java.util.Iterator;

import app.view.LabeledItem;
import app.view.PlayerController;
import app.launcher.PlayerActivityLauncher;
import ui.Refreshable;

public final class ActivityUtils {
    /**
     * Finishes every live activity whose class is a LabeledItem subtype.
     */
    public static void finishPlayerActivities() {
        Iterator iterator = Screens.activities.iterator();

        while(iterator.hasNext()) {
            ThemedActivity activity = (ThemedActivity)o_2.get((SoftReference)iterator.next());
            if (activity != null && LabeledItem.class.isAssignableFrom(activity.getClass())) {
                activity.finish();
            }
        }
    }

    /**
     * Calls refresh(force) on each live activity, then each live fragment, that is both an
     * instance of type and Refreshable. Screens that are only one of the two are left alone.
     */
    public static <T> void notifyInstances(Class<T> type, boolean force) {
        Iterator iterator = Screens.activities.iterator();

        while(iterator.hasNext()) {
            ThemedActivity activity = (ThemedActivity)o_2.get((SoftReference)iterator.next());
            if (activity != null && type.isAssignableFrom(activity.getClass()) && Refreshable.class.isAssignableFrom(activity.getClass())) {
                ((Refreshable)activity).refresh(force);
            }
        }

        iterator = Screens.fragments.iterator();

        while(iterator.hasNext()) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment)o_2.get((SoftReference)iterator.next());
            if (fragment != null && type.isAssignableFrom(fragment.getClass()) && Refreshable.class.isAssignableFrom(fragment.getClass())) {
                ((Refreshable)fragment).refresh(force);
            }
        }

    }

    /**
     * Returns whatever Screens.find yields for PlayerController.
     */
    public static PlayerController getPlayerService() {
        return Screens.find(PlayerController.class);
    }

    /**
     * A non-forced refresh of every live screen that is a PlayerActivityLauncher.
     */
    public static void refreshPlayerActivities() {
        notifyInstances(PlayerActivityLauncher.class, false);
    }
}

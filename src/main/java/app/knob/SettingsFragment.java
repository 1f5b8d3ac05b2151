package app.knob;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * A settings page: an android.preference screen shown in the ListView (android.R.id.list) of an
 * AndroidX Fragment's layout.
 */
public abstract class SettingsFragment extends Fragment implements PreferenceClickHelper.TreeClickListener {
    public PreferenceManager preferenceManager;
    public PreferenceScreen preferenceScreen;

    /**
     * The page's layout; it holds the ListView android.R.id.list.
     */
    public abstract int getLayoutResourceId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is made in onCreate so it exists before subclasses add preferences and
        // before the click listener is set.
        preferenceManager = new PreferenceManager(requireActivity(), 100);
        // The listener is cleared again in onDestroy, so the manager stops calling this fragment
        // once it is destroyed.
        PreferenceClickHelper.setTreeClickListener(preferenceManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        // Preferences must be added before the view is made. A screen added later is not bound to
        // the list.
        if (preferenceScreen != null) {
            // The page's layout must contain android.R.id.list, or the cast fails.
            preferenceScreen.bind((ListView) view.findViewById(android.R.id.list));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        PreferenceClickHelper.setTreeClickListener(preferenceManager, null);
        super.onDestroy();
    }

    /**
     * Adds the preferences of an XML resource to this page's screen.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        // Passing the current screen merges the new preferences into it, so several resources can
        // be added one after another.
        preferenceScreen = preferenceManager.inflateFromResource(requireActivity(), preferencesResId, preferenceScreen);
    }

    public Preference findPreference(CharSequence key) {
        // The result is null before any preferences have been added.
        return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
    }

    /**
     * An activity that handles clicks on this page's preferences before the preferences do.
     */
    public interface TreeClickHandler {
        boolean onTreeClick();
    }
}

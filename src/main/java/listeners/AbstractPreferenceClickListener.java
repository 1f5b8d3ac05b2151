package listeners;

import android.preference.Preference;

/**
 * A click listener that consumes the click, so the preference does nothing more on a tap.
 */
public abstract class AbstractPreferenceClickListener implements Preference.OnPreferenceClickListener {
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled, so no default action follows.
        return true;
    }
}

package app.core;

import androidx.fragment.app.FragmentManager;

import app.selection.SelectionListener;

/**
 * Registered component that supplies theme, status bar and orientation settings to activities.
 */
public interface ThemeProvider extends ManagedComponent {
    public int getThemeResId();

    public int getStatusBarMode();

    public int getOrientation();

    public void setupFragment(FragmentManager manager, SelectionListener fragment);
}

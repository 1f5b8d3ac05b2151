package app.core;

import androidx.fragment.app.FragmentManager;

import app.selection.SelectionListener;

/**
 * Registered component that supplies the theme and the dialog themes to activities.
 */
public interface ThemeProvider extends ManagedComponent {
    public int getThemeResId();

    public int getWideDialogThemeResId();

    public int getDialogThemeResId();

    public void setupFragment(FragmentManager manager, SelectionListener fragment);
}

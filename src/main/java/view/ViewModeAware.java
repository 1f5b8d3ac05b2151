package view;

/**
 * Marks a library screen whose lists switch between list and tile view.
 */
public interface ViewModeAware {
}

package ui;

/**
 * View told by GestureTracker of every touch it checks.
 */
public interface TouchListener {
    /**
     * GestureTracker calls this for the touches it checks.
     */
    void onTouchOutside();
}

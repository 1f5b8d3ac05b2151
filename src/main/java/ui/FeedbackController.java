package ui;

/**
 * Told when a player control gets a touch, so the host keeps the pager from taking the gesture.
 */
public interface FeedbackController {
    /**
     * Called on each touch of a player control so the host can hold the pager.
     */
    void notifyTouch();
}

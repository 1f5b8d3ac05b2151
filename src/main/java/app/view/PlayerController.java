package app.view;

/**
 * Marks the main player screen, which ActivityUtils.getPlayerService finds among the live
 * activities.
 */
public interface PlayerController {
}

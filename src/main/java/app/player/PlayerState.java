/*
 * Enumerates eight player states, from NotAssigned through Playing, Paused and Rewinding.
 */
package app.player;

public enum PlayerState {
    NotAssigned,
    Retrieving,
    Stopped,

    Preparing,
    Playing,
    Paused,

    Waiting,
    Rewinding
}

package app.player2;

import app.core.SortHelper;

/**
 * Dispatches commands to the registered PlayerCommands component.
 */
public final class CommandDispatcher {
    /** Sends a command to the registered PlayerCommands impl, or does nothing if there is none. */
    public static void dispatch(String action) {
        PlayerCommands player = SortHelper.getComponent(PlayerCommands.class);
        // With no registered component the command is simply lost; it is not queued.
        if (player != null) player.sendCommand(action);
    }
}

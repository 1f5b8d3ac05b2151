package updater;

/**
 * Stage of a library update.
 */
public enum UpdateState {
    /**
     * Declaration order gives the ordinals 0, 1 and 2 used by ordinal and compareTo.
     */
    Prepared,
    Running,
    Done
}

package app.tasks;

import java.util.ArrayList;

import app.loader.BitmapLoadTask;

/**
 * The cassette image loads still running; the cassette page cancels them all when it swaps its
 * layout. Changed only under lock.
 */
public final class PendingTasks {
    public static final Object lock = new Object();
    /**
     * ArrayList is not thread-safe, so reads and iteration must also hold lock.
     */
    public static final ArrayList<BitmapLoadTask> tasks = new ArrayList<>();
}

/*
 * Dispatcher base carrying a nextTime value; its unconfined loop is always reported inactive.
 */
package coroutines;

import kotlinx.coroutines.CoroutineDispatcher;

public abstract class EventLoop extends CoroutineDispatcher {
    public long nextTime;

    public final boolean isUnconfinedLoopActive() {
        return false;
    }
}

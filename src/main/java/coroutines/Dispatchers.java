/*
 * Exposes the default scheduler singleton as Default, assigned once during class initialization
 * alongside reads of the IO scheduler and Unconfined instances.
 */
package coroutines;

public final class Dispatchers {
    public static final kotlinx.coroutines.scheduling.DefaultScheduler Default;

    static {
        kotlinx.coroutines.scheduling.DefaultIoScheduler scheduler = kotlinx.coroutines.scheduling.DefaultIoScheduler.INSTANCE;
        kotlinx.coroutines.Unconfined unconfined = kotlinx.coroutines.Unconfined.INSTANCE;
        Default = kotlinx.coroutines.scheduling.DefaultScheduler.INSTANCE;
    }
}

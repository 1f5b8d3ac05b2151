/*
 * Picks, once during class initialization, the Delay implementation used for delays. It uses the
 * main dispatcher when the system property kotlinx.coroutines.main.delay is true and that
 * dispatcher implements Delay, and DefaultExecutor otherwise.
 */
package coroutines;

import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class MainDispatcherLoader {
    public static final Delay delay;

    static {
        int processorCount = SystemPropsKt.getAVAILABLE_PROCESSORS();
        String property = null;
        // If a security manager forbids reading the property, it is treated as unset, which
        // selects DefaultExecutor.
        try {
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException ignored) {
        }
        Delay dispatcher;
        // Boolean.parseBoolean accepts only "true", ignoring case, so any other value also falls
        // back to DefaultExecutor.
        if (property != null ? Boolean.parseBoolean(property) : false) {
            kotlinx.coroutines.scheduling.DefaultScheduler defaultDispatcher = Dispatchers.Default;
            MainCoroutineDispatcher main = kotlinx.coroutines.internal.MainDispatcherLoader.dispatcher;
            main.getImmediate();
            if ((main instanceof Delay)) {
                dispatcher = (Delay) main;
            } else {
                dispatcher = DefaultExecutor.INSTANCE;
            }
        } else {
            dispatcher = DefaultExecutor.INSTANCE;
        }
        delay = dispatcher;
    }
}

package coroutines;

import internal.MainDispatchers;
import internal.SystemProps;

public final class MainDispatcherLoader {
    public static final Delay delay;

    static {
        int processorCount = SystemProps.processorCount;
        String property = null;
        try {
            // The main dispatcher is used only if this property parses as true and that dispatcher
            // implements Delay. An unset or unreadable property falls back to DefaultExecutor.
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException ignored) {
        }
        Delay dispatcher;
        if (property != null ? Boolean.parseBoolean(property) : false) {
            kotlinx.coroutines.scheduling.b_2 defaultDispatcher = Dispatchers.Default;
            MainCoroutineDispatcher main = MainDispatchers.main;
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

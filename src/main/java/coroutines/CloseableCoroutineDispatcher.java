package coroutines;

import java.io.Closeable;

import lang.Intrinsics;

/**
 * A dispatcher that is also Closeable, so it works with try-with-resources.
 */
public abstract class CloseableCoroutineDispatcher extends CoroutineDispatcher implements Closeable {
    static {
        Intrinsics.checkNotNullParameter(CoroutineDispatcher.Key, "baseKey");
    }
}

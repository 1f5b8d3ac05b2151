/*
 * Abstract base for a coroutine dispatcher that can also be closed; its static block only checks
 * that the dispatcher key is non-null.
 */
package coroutines;

import java.io.Closeable;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineDispatcher;

public abstract class CloseableCoroutineDispatcher extends CoroutineDispatcher implements Closeable {
    static {
        Intrinsics.checkNotNullParameter(CoroutineDispatcher.Key, "baseKey");
    }
}

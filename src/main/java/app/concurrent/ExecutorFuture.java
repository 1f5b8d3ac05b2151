/*
 * Extends Future with a way to register a listener together with the executor to run it on.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutorFuture<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}

/*
 * Single-argument function used by DispatcherKey to narrow a context element: it returns the
 * element when it is a CoroutineDispatcher and null otherwise, so polymorphic key lookups reject
 * other interceptors.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherSafeCast extends Lambda implements Function1 {
    public static final DispatcherSafeCast INSTANCE = new DispatcherSafeCast();

    public DispatcherSafeCast() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        CoroutineContext.Element element = (CoroutineContext.Element) obj;
        if (element instanceof CoroutineDispatcher) {
            return (CoroutineDispatcher) element;
        }
        return null;
    }
}

package coroutines;

import contexts.CoroutineContext;
import functions.Function1;
import lang.Lambda;

public final class DispatcherSafeCast extends Lambda implements Function1 {
    public static final DispatcherSafeCast INSTANCE = new DispatcherSafeCast();

    /**
     * Returns the element only when it is a CoroutineDispatcher and null otherwise.
     */
    @Override
    public final Object invoke(Object obj) {
        CoroutineContext.Element element = (CoroutineContext.Element) obj;
        if (element instanceof CoroutineDispatcher) {
            return (CoroutineDispatcher) element;
        }
        return null;
    }
}

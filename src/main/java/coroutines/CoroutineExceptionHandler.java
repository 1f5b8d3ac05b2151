/*
 * Context element contract for handlers that receive exceptions raised in coroutines, together
 * with the key under which such a handler is stored in a context.
 */
package coroutines;

import java.lang.reflect.InvocationTargetException;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineExceptionHandler extends CoroutineContext.Element {
    void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;

    public final class ExceptionHandlerKey implements CoroutineContext.Key<CoroutineExceptionHandler> {
        public static final ExceptionHandlerKey Key = new ExceptionHandlerKey();
    }
}

/*
 * Last-resort reporting of coroutine exceptions. Handler implementations are found once through a
 * service iterator and kept in a static list, and each one is given the exception. The current
 * thread's uncaught-exception handler then receives it, with the context attached as a diagnostic.
 */
package coroutines;

import androidx.activity.q_2;

import java.util.Iterator;
import java.util.List;

import compat.StyleableAttrs;
import contexts.CoroutineContext;
import lang.Intrinsics;
import sequences.IteratorSequence;
import sequences.OnceSequence;
import sequences.Sequence;
import sequences.Sequences;
import services.ExceptionHandlerServices;

public final class CoroutineExceptions {
    public static final List<CoroutineExceptionHandler> handlers;

    static {
        Iterator iterator = ExceptionHandlerServices.iterator();
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        IteratorSequence iteratorSequence = new IteratorSequence(iterator);
        Sequence sequence = iteratorSequence;
        // The iterator is wrapped so it can be consumed only once, then drained into the list
        // during class initialization.
        handlers = Sequences.toList(!(sequence instanceof OnceSequence) ? new OnceSequence<>(iteratorSequence) : sequence);
    }

    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        for (CoroutineExceptionHandler handler : handlers) {
            try {
                handler.handleException(context, exception);
            } catch (Throwable handlerError) {
                Thread currentThread = Thread.currentThread();
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
                Throwable reported;
                if (exception == handlerError) {
                    reported = exception;
                } else {
                    reported = new RuntimeException("Exception while trying to handle coroutine exception", handlerError);
                    q_2.e(reported, exception);
                }
                uncaughtExceptionHandler.uncaughtException(currentThread, reported);
            }
        }
        // After the handlers have run, the original exception is passed to the current thread's
        // handler; a failure while attaching the diagnostic is swallowed.
        Thread currentThread2 = Thread.currentThread();
        try {
            q_2.e(exception, new DiagnosticCoroutineContextException(context));
        } catch (Throwable suppressError) {
            StyleableAttrs.createFailure(suppressError);
        }
        currentThread2.getUncaughtExceptionHandler().uncaughtException(currentThread2, exception);
    }
}

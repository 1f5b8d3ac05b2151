/*
 * Scheduler task bound to a continuation. When running fails, it releases its task context and
 * reports the failure, merged with any cleanup failure, through the exception handling of the
 * continuation's context.
 */
package coroutines;

import kotlin.ExceptionsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.DispatchedContinuation;

import core.Results;

public abstract class DispatchedTask<T> extends kotlinx.coroutines.scheduling.Task {
    public abstract Continuation<T> getContinuation();

    /**
     * If both exceptions exist, the cleanup one is added as suppressed to the main one; if only
     * one exists, that one is reported; with neither, nothing happens. The chosen exception is
     * wrapped in CoroutineInternalError.
     */
    public final void handleFatalException(Throwable exception, Throwable finallyException) {
        if (exception == null && finallyException == null) {
            return;
        }
        if (!(exception == null || finallyException == null)) {
            ExceptionsKt.addSuppressed(exception, finallyException);
        }
        finallyException = exception != null ? exception : finallyException;
        Intrinsics.checkNotNull(finallyException);
        CoroutineExceptionHandlerKt.handleCoroutineException(getContinuation().getContext(), new CoroutineInternalError("Fatal exception in coroutines machinery for " + this + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers", finallyException));
    }

    @Override
    public final void run() {
        Object result = Unit.INSTANCE;
        kotlinx.coroutines.scheduling.TaskContext taskContext = this.taskContext;
        try {
            ((DispatchedContinuation) getContinuation()).getClass();
            throw null;
        } catch (Throwable exception) {
            try {
                // A failing afterTask becomes a failure result, so its exception can be passed as
                // the second argument below.
                taskContext.afterTask();
            } catch (Throwable cleanupError) {
                result = ResultKt.createFailure(cleanupError);
            }
            handleFatalException(exception, Results.exceptionOrNull(result));
        }
    }
}

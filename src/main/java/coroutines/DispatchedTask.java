package coroutines;

import androidx.activity.q_2;

import compat.StyleableAttrs;
import contexts.Continuation;
import core.Results;
import core.Unit;
import internal.DispatchedContinuation;
import lang.Intrinsics;

public abstract class DispatchedTask<T> extends kotlinx.coroutines.scheduling.g_2 {
    public abstract Continuation<T> getContinuation();

    /**
     * Does nothing when both are null. When both are present, the first takes precedence and is
     * reported wrapped in CoroutineInternalError.
     */
    public final void handleFatalException(Throwable exception, Throwable finallyException) {
        if (exception == null && finallyException == null) {
            return;
        }
        if (!(exception == null || finallyException == null)) {
            q_2.e(exception, finallyException);
        }
        finallyException = exception != null ? exception : finallyException;
        Intrinsics.checkNotNull(finallyException);
        StyleableAttrs.handleCoroutineException(getContinuation().getContext(), new CoroutineInternalError("Fatal exception in coroutines machinery for " + this + ". Please read KDoc to 'handleFatalException' method and report this incident to maintainers", finallyException));
    }

    @Override
    public final void run() {
        Object result = Unit.INSTANCE;
        kotlinx.coroutines.scheduling.h_2 taskContext = h;
        try {
            ((DispatchedContinuation) getContinuation()).getClass();
            throw null;
        } catch (Throwable exception) {
            // Task-context cleanup still runs after a failure, and its own error is passed on as
            // the second throwable.
            try {
                taskContext.a();
            } catch (Throwable cleanupError) {
                result = StyleableAttrs.createFailure(cleanupError);
            }
            handleFatalException(exception, Results.exceptionOrNull(result));
        }
    }
}

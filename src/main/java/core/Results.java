package core;

import kotlin.Result;

/**
 * kotlin.Result's exceptionOrNull for Java callers: its compiled name (exceptionOrNull-impl) is
 * not callable from Java.
 */
public final class Results {
    /**
     * A Result is held as its value, or as a Result.Failure wrapping the exception; only a
     * failure gives a non-null answer.
     */
    public static Throwable exceptionOrNull(Object result) {
        // The check is by type, so a success whose value is itself a Throwable still gives null.
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}

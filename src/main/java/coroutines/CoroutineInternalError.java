/*
 * Error used to wrap failures inside the coroutine machinery itself, keeping the message and
 * cause.
 */
package coroutines;

public final class CoroutineInternalError extends Error {
    public CoroutineInternalError(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Carries a value, an exception or both. The two-argument constructor casts a Boolean to T
 * unchecked.
 */
package app.result;

public final class Result<T> {
	public Exception error;
	public T value;

	public Result(Exception exception) {
		this.error = exception;
	}

	public Result(T value) {
		this.value = value;
	}

	public Result(Boolean output, Exception exception) {
		this.value = (T) output;
		this.error = exception;
	}
}

/*
 * Holds one immutable pair of left and right level values; disposing it does nothing.
 */
package app.vumeter;

public final class ValueSnapshot implements ValueSource {
	public final byte leftValue;
	public final byte rightValue;

	public ValueSnapshot(byte leftValue, byte rightValue) {
		this.leftValue = leftValue;
		this.rightValue = rightValue;
	}

	@Override
	public final void dispose() { }
}

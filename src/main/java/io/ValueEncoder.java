package io;

/**
 * Writes a value of type T as one bare value through a ValueWriter.
 */
public interface ValueEncoder<T> extends ValueSink<T, ValueWriter> {
}

/*
 * A ValueSink whose second type parameter is fixed to Writer; it adds no members.
 */
package io;

public interface TypedWriter<T> extends ValueSink<T, Writer> {
}

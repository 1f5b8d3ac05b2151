package io;

import java.io.IOException;

/**
 * Writes a value of type T into an output of type C (firebase-encoders' Encoder, which that
 * library keeps package-private).
 */
public interface ValueSink<T, C> {
    /**
     * IOException from the output passes through to the caller.
     */
    void encode(T value, C output) throws IOException;
}

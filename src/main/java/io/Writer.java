/*
 * Chainable writer of long or object values, each keyed by a FieldDescriptor and able to throw
 * IOException.
 */
package io;

import com.google.firebase.encoders.FieldDescriptor;

import java.io.IOException;

public interface Writer {
    Writer putLong(FieldDescriptor tag, long j) throws IOException;

    Writer putValue(FieldDescriptor tag, Object obj) throws IOException;
}

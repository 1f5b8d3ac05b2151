package io;

import java.io.IOException;

/**
 * Tagged output; both methods return a Writer so calls can be chained.
 */
public interface Writer {
    Writer putLong(Tag tag, long j) throws IOException;

    Writer putValue(Tag tag, Object obj) throws IOException;
}

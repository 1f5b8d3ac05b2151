package io;

import java.io.IOException;

/**
 * Output for a single bare value; both methods return the writer so calls can be chained.
 */
public interface ValueWriter {
    /**
     * Returns a writer for chaining, e.g. putString(name).putBoolean(flag).
     */
    ValueWriter putString(String value) throws IOException;

    ValueWriter putBoolean(boolean value) throws IOException;
}

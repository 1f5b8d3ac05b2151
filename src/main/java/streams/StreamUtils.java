package streams;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {
    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    public static void closeQuietly(Closeable stream) {
        // Null is accepted, so a finally block can pass a stream that never opened.
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }
}

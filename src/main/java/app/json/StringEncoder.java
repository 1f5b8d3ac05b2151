/*
 * Writes a String by casting it and calling putString on the output, which must be a ValueWriter.
 */
package app.json;

import java.io.IOException;

import io.ValueEncoder;
import io.ValueWriter;

public final class StringEncoder implements ValueEncoder
{
    @Override
    public final void encode(final Object o, final Object output) throws IOException {
        ((ValueWriter)output).putString((String)o);
    }
}

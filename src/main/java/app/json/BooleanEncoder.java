/*
 * Writes a boxed Boolean by unboxing it and calling putBoolean on the output, which must be a
 * ValueWriter.
 */
package app.json;

import java.io.IOException;

import io.ValueEncoder;
import io.ValueWriter;

public final class BooleanEncoder implements ValueEncoder
{
    @Override
    public final void encode(final Object o, final Object output) throws IOException {
        ((ValueWriter)output).putBoolean((boolean)o);
    }
}

/*
 * Fails every encode call with an EncodingException naming the object's canonical class name, so
 * types with no registered encoder are rejected.
 */
package app.json;

import com.google.firebase.encoders.EncodingException;
import io.TypedWriter;

public final class UnknownTypeEncoder implements TypedWriter
{
    @Override
    public final void encode(final Object o, final Object output) {
        throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }
}

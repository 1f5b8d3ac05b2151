/*
 * Collects per-class encoders in two maps. Object encoders produce a JSON object, and value
 * encoders write a single value. String, Boolean and Date start as value encoders. Types with no
 * entry fall back to UnknownTypeEncoder, which always throws.
 */
package app.json;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import config.ObjectEncoderBuilder;
import io.TypedWriter;
import io.ValueEncoder;
import io.ValueWriter;

public final class JsonEncoderRegistry implements ObjectEncoderBuilder<JsonEncoderRegistry>
{
    public boolean ignoreNullValues;
    public final UnknownTypeEncoder fallbackEncoder;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;

    public static final UnknownTypeEncoder unknownTypeEncoder;
    public static final StringEncoder stringEncoder;
    public static final BooleanEncoder booleanEncoder;
    public static final DateEncoder dateEncoder;

    static {
        unknownTypeEncoder = new UnknownTypeEncoder();
        stringEncoder = new StringEncoder();
        booleanEncoder = new BooleanEncoder();
        dateEncoder = new DateEncoder();
    }

    public JsonEncoderRegistry()
    {
        objectEncoders = new HashMap();
        valueEncoders = new HashMap();
        ignoreNullValues = false;
        fallbackEncoder = unknownTypeEncoder;
        // Each put is paired with a remove from the other map, so a class is registered in exactly
        // one of the two maps.
        valueEncoders.put(String.class, stringEncoder);
        objectEncoders.remove(String.class);
        valueEncoders.put(Boolean.class, booleanEncoder);
        objectEncoders.remove(Boolean.class);
        valueEncoders.put(Date.class, dateEncoder);
        objectEncoders.remove(Date.class);
    }

    /**
     * Registering a class here drops any value encoder for it, so the last registration wins.
     * Registering the same class again replaces its writer.
     */
    public final ObjectEncoderBuilder registerEncoder(final Class clazz, final TypedWriter typedWriter) {
        objectEncoders.put(clazz, typedWriter);
        valueEncoders.remove(clazz);
        return this;
    }

    public static final class DateEncoder implements ValueEncoder
    {
        /**
         * Formats in UTC, set just below, with milliseconds and a literal Z. For example, the
         * epoch instant becomes 1970-01-01T00:00:00.000Z.
         */
        public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        @Override
        public final void encode(final Object o, final Object output) throws IOException {
            ((ValueWriter)output).putString(dateFormat.format((Date)o));
        }
    }
}

/*
 * Serializes objects as JSON through android's JsonWriter. writeValue picks a form by runtime
 * type: null, numbers, Base64 byte arrays, arrays and collections as JSON arrays, and String-keyed
 * maps as objects. After those come exact-class object encoders, value encoders, enum names and,
 * last, the fallback encoder. Encoders receive this writer and call back into putLong, putValue,
 * putString or putBoolean, and putValue recurses into writeValue for nested data. Write paths that
 * call checkActive stop with IllegalStateException once contextActive is false.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;

import io.TypedWriter;
import io.ValueEncoder;
import io.ValueWriter;
import io.Writer;

public final class JsonObjectWriter implements Writer, ValueWriter
{
    public final JsonWriter jsonWriter;
    public final boolean ignoreNullValues;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final Map<Class<?>, TypedWriter<?>> objectEncoders;
    public final TypedWriter<Object> fallbackEncoder;
    /**
     * Starts true. Once it is false, each checkActive call throws, which blocks later writes
     * through this writer.
     */
    public boolean contextActive = true;

    /**
     * Keeps the given maps by reference, so later changes to them are seen by this writer.
     */
    public JsonObjectWriter(final BufferedWriter out, final HashMap objectEncoders, final HashMap valueEncoders, final UnknownTypeEncoder fallbackEncoder, final boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter((java.io.Writer)out);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * Writes the field name and then the long as a member of the object currently open in the
     * stream.
     */
    @Override
    public final Writer putLong(final FieldDescriptor fieldDescriptor, final long value) throws IOException {
        final String name = fieldDescriptor.getName();
        this.checkActive();
        final JsonWriter jsonWriter = this.jsonWriter;
        jsonWriter.name(name);
        this.checkActive();
        jsonWriter.value(value);
        return this;
    }

    @Override
    public final ValueWriter putString(final String s) throws IOException {
        this.checkActive();
        this.jsonWriter.value(s);
        return this;
    }

    @Override
    public final Writer putValue(final FieldDescriptor fieldDescriptor, final Object o) throws IOException {
        return this.writeNamedValue(o, fieldDescriptor.getName());
    }

    /**
     * The order of checks decides the form. Number, array, Collection and Map are matched before
     * the encoder maps, so an encoder registered for, say, ArrayList is never used. The maps are
     * looked up by exact class, so a subclass of a registered class falls through to the enum
     * check or the fallback.
     */
    public final JsonObjectWriter writeValue(final Object o) throws IOException
    {
        final JsonWriter jsonWriter = this.jsonWriter;
        if (o == null) {
            jsonWriter.nullValue();
            return this;
        }
        if (o instanceof Number) {
            jsonWriter.value((Number)o);
            return this;
        }
        if (o.getClass().isArray()) {
            if (o instanceof byte[]) {
                final byte[] array = (byte[])o;
                this.checkActive();
                // Flag 2 is Base64.NO_WRAP, so the bytes become one string without line breaks;
                // for example, {1,2,3} becomes AQID.
                jsonWriter.value(Base64.encodeToString(array, 2));
                return this;
            }
            jsonWriter.beginArray();
            // Arrays of int, long, double, boolean and Number close and return inside this block.
            // Any other array type breaks out and is walked as Object[] below.
            typedArray: {
                if (o instanceof int[]) {
                    for (final int value : (int[])o) {
                        jsonWriter.value(value);
                    }
                }
                else if (o instanceof long[]) {
                    for (final long value : (long[])o) {
                        this.checkActive();
                        jsonWriter.value(value);
                    }
                }
                else if (o instanceof double[]) {
                    for (final double value : (double[])o) {
                        jsonWriter.value(value);
                    }
                }
                else if (o instanceof boolean[]) {
                    for (final boolean value : (boolean[])o) {
                        jsonWriter.value(value);
                    }
                }
                else {
                    if (!(o instanceof Number[])) {
                        break typedArray;
                    }
                    for (final Number n : (Number[])o) {
                        this.writeValue(n);
                    }
                }
                jsonWriter.endArray();
                return this;
            }
            // Each element goes back through writeValue, so nested arrays, maps and nulls keep
            // their own forms.
            for (final Object element : (Object[])o) {
                this.writeValue(element);
            }
            jsonWriter.endArray();
            return this;
        }
        if (o instanceof Collection) {
            final Collection<Object> collection = (Collection<Object>)o;
            jsonWriter.beginArray();
            final Iterator<Object> iterator = collection.iterator();
            while (iterator.hasNext()) {
                this.writeValue(iterator.next());
            }
            jsonWriter.endArray();
            return this;
        }
        if (o instanceof Map) {
            final Map<Object, Object> map = (Map<Object, Object>)o;
            jsonWriter.beginObject();
            for (final Map.Entry<Object, Object> entry : map.entrySet()) {
                final Object key = entry.getKey();
                try {
                    // The String cast happens here. A non-String key such as Integer 5 therefore
                    // becomes an EncodingException naming 5 and its class.
                    this.writeNamedValue(entry.getValue(), (String)key);
                }
                catch (ClassCastException ex) {
                    throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), ex);
                }
            }
            jsonWriter.endObject();
            return this;
        }
        // An object encoder writes only members through the put methods, so the braces are added
        // around its call.
        TypedWriter typedWriter = this.objectEncoders.get(o.getClass());
        if (typedWriter != null) {
            jsonWriter.beginObject();
            typedWriter.encode(o, this);
            jsonWriter.endObject();
            return this;
        }
        // A value encoder writes one bare value without braces; for example, the registry's Date
        // encoder writes one string.
        final ValueEncoder valueEncoder = this.valueEncoders.get(o.getClass());
        if (valueEncoder != null) {
            valueEncoder.encode(o, this);
            return this;
        }
        if (o instanceof Enum) {
            final String name = ((Enum)o).name();
            this.checkActive();
            jsonWriter.value(name);
            return this;
        }
        // Any other type gets braces and the fallback encoder. With UnknownTypeEncoder, that call
        // throws EncodingException.
        jsonWriter.beginObject();
        this.fallbackEncoder.encode(o, this);
        jsonWriter.endObject();
        return this;
    }

    /**
     * With ignoreNullValues false, a null value is written as the name followed by null. With it
     * true, a null value writes nothing, not even the name, so a lone null member turns {"a":
     * null} into {}.
     */
    public final JsonObjectWriter writeNamedValue(final Object o, final String s) throws IOException
    {
        final boolean ignoreNullValues = this.ignoreNullValues;
        final JsonWriter jsonWriter = this.jsonWriter;
        if (!ignoreNullValues) {
            this.checkActive();
            jsonWriter.name(s);
            Object result = this;
            if (o == null) {
                jsonWriter.nullValue();
            }
            else {
                result = this.writeValue(o);
            }
            return (JsonObjectWriter)result;
        }
        if (o == null) {
            return this;
        }
        this.checkActive();
        jsonWriter.name(s);
        return this.writeValue(o);
    }

    @Override
    public final ValueWriter putBoolean(final boolean b) throws IOException {
        this.checkActive();
        this.jsonWriter.value(b);
        return this;
    }

    /**
     * Called before names and most values are written. It throws IllegalStateException once
     * contextActive is false.
     */
    public final void checkActive()
    {
        if (!this.contextActive) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}

/*
 * Holds one JsonEncoderRegistry reference, fixed at construction.
 */
package app.json;

public final class EncoderHolder
{
    public final JsonEncoderRegistry encoder;

    public EncoderHolder(final JsonEncoderRegistry encoder) {
        this.encoder = encoder;
    }
}

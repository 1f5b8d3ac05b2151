package config;

/**
 * Builder of an encoder registry; T is the concrete builder type.
 */
public interface ObjectEncoderBuilder<T> {
}

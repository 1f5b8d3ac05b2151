/*
 * Soft reference that carries a UUID, so an entry can be identified even after its referent is
 * cleared.
 */
package app.core;

import java.lang.ref.SoftReference;
import java.util.UUID;

public final class SoftUuidReference<T> extends SoftReference<T> {
    public final UUID uuid;

    public SoftUuidReference(UUID uuid, T instance) {
        super(instance);
        this.uuid = uuid;
    }
}

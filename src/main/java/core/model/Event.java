/*
 * Event value with a fixed null code, DEFAULT priority and the payload given at construction.
 * equals accepts any datatransport Event whose code, payload and priority match, comparing through
 * the getters.
 */
package core.model;

import com.google.android.datatransport.Priority;

public final class Event<T> extends com.google.android.datatransport.Event<T> {
    public final Integer code = null;
    public final Priority priority;
    public final T payload;

    /**
     * The payload is cast unchecked to T. It must be non-null, because equals and hashCode call
     * methods on it.
     */
    public Event(Object payload) {
        this.payload = (T)payload;
        this.priority = Priority.DEFAULT;
    }

    @Override
    public final Integer getCode() {
        return code;
    }

    @Override
    public final T getPayload() {
        return payload;
    }

    @Override
    public final Priority getPriority() {
        return priority;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof com.google.android.datatransport.Event)) {
            return false;
        }
        final com.google.android.datatransport.Event that = (com.google.android.datatransport.Event) obj;
        Integer code = this.code;
        // code is always null here, so this branch only checks that the other event's code is also
        // null.
        if (code == null) {
            if (that.getCode() != null) {
                return false;
            }
        } else if (!code.equals(that.getCode())) {
            return false;
        }
        if (this.payload.equals(that.getPayload()) && this.priority.equals(that.getPriority()))
            return true;
        return false;
    }

    @Override
    public final int hashCode() {
        Integer code = this.code;
        int n = code == null ? 0 : code.hashCode();
        // Mixes code, payload and priority with the multiplier 1000003, using the same three
        // fields as equals; the null code contributes 0.
        return (((n ^ 1000003) * 1000003 ^ this.payload.hashCode()) * 1000003 ^ this.priority.hashCode());
    }

    @Override
    public final String toString() {
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}

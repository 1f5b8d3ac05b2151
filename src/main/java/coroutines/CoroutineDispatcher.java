/*
 * Dispatcher base that is itself a coroutine context element stored under the
 * continuation-interceptor key, so a context can find or drop it by that key or by the polymorphic
 * DispatcherKey. A lookup by an AbstractContextKey matches when that key is this element's own key
 * or names it as its base key, and the key's safe cast then confirms the element's type.
 * Subclasses supply dispatch to run the work.
 */
package coroutines;

import com.google.android.gms.internal.ads.Messages;

import contexts.AbstractContextElement;
import contexts.AbstractContextKey;
import contexts.ContinuationInterceptor;
import contexts.CoroutineContext;
import contexts.EmptyContext;
import lang.Intrinsics;

public abstract class CoroutineDispatcher extends AbstractContextElement implements ContinuationInterceptor {
    public static final DispatcherKey Key = new DispatcherKey();

    /**
     * Returns this element for the interceptor key, or for a matching polymorphic key whose safe
     * cast accepts it; any other key yields null.
     */
    @Override
    public final <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (key instanceof AbstractContextKey) {
            AbstractContextKey contextKey = (AbstractContextKey) key;
            CoroutineContext.Key<?> ownKey = this.getKey();
            Intrinsics.checkNotNullParameter(ownKey, "key");
            if (ownKey == contextKey || contextKey.baseKey == ownKey) {
                CoroutineContext.Element element = (CoroutineContext.Element) contextKey.safeCast.invoke(this);
                if (element instanceof CoroutineContext.Element) {
                    return (E) element;
                }
            }
        } else if (ContinuationInterceptor.Key.INSTANCE == key) {
            return (E) this;
        }
        return null;
    }

    /**
     * Mirrors get: removing a key that get would resolve to this element leaves an empty context,
     * and any other key leaves this element in place.
     */
    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        if (key instanceof AbstractContextKey) {
            AbstractContextKey contextKey = (AbstractContextKey) key;
            CoroutineContext.Key<?> ownKey = getKey();
            Intrinsics.checkNotNullParameter(ownKey, "key");
            if (ownKey == contextKey || contextKey.baseKey == ownKey) {
                return ((CoroutineContext.Element) contextKey.safeCast.invoke(this)) != null ? EmptyContext.INSTANCE : this;
            }
            return this;
        }
        return ContinuationInterceptor.Key.INSTANCE == key ? EmptyContext.INSTANCE : this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + Messages.g(this);
    }

    public CoroutineDispatcher() {
        super(ContinuationInterceptor.Key.INSTANCE);
    }

    /**
     * Only the unconfined dispatcher reports that it can run work without dispatching.
     */
    public boolean isDispatchNeeded() {
        return !(this instanceof UnconfinedDispatcher);
    }

    public abstract void dispatch(CoroutineContext context, Runnable runnable);

    public static final class DispatcherKey extends AbstractContextKey<ContinuationInterceptor, CoroutineDispatcher> {
        public DispatcherKey() {
            super(ContinuationInterceptor.Key.INSTANCE, DispatcherSafeCast.INSTANCE);
        }
    }
}

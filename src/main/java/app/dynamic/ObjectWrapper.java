/*
 * Binder interface whose stub turns an IBinder into an ObjectWrapper.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import ipc.BinderStub;

public interface ObjectWrapper extends IInterface {

    abstract class ObjectWrapperStub extends BinderStub implements ObjectWrapper {
        public ObjectWrapperStub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * A null binder gives null. A binder whose local interface is an ObjectWrapper returns it
         * directly, and any other binder is wrapped in a RemoteObjectWrapper.
         */
        public static ObjectWrapper asInterface(IBinder binder) {
            ObjectWrapper objectWrapper = null;
            if (binder != null) {
                IInterface interfaceInternal = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
                if (interfaceInternal instanceof ObjectWrapper) {
                    objectWrapper = (ObjectWrapper) interfaceInternal;
                } else {
                    objectWrapper = new RemoteObjectWrapper(binder);
                }
            }

            return objectWrapper;
        }
    }
}

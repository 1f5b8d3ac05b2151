// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package app.dynamic;

import android.os.IBinder;

public final class RemoteObjectWrapper implements ObjectWrapper {
    public final IBinder binder;

    public RemoteObjectWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}

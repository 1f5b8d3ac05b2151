/*
 * Base for binder proxies. It keeps the remote IBinder and makes one synchronous transaction per
 * call (flag 0), recycles the request Parcel, and returns the reply for the caller to read and
 * recycle.
 */
package evritix;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
	public final IBinder binder;

	public RemoteProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public final IBinder asBinder() {
		return binder;
	}

	public final Parcel transactAndRead(Parcel data, int code)
		throws RemoteException {

		Parcel reply = Parcel.obtain();

		try {
			binder.transact(code, data, reply, 0);
			// readException rethrows any exception the remote side wrote before a result is read.
			// On a RuntimeException the reply is recycled here, because the caller never gets it.
			reply.readException();
		} catch (RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}

		return reply;
	}
}

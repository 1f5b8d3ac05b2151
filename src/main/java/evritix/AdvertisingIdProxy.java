/*
 * Client-side binder proxy for the Play services advertising ID interface. Each method writes the
 * interface token into a new Parcel, sends it through RemoteProxy.transactAndRead with a fixed
 * code, and reads one value from the reply before recycling it. Codes 1, 2 and 6 are used for the
 * ID, the limit-ad-tracking flag and ID support, and they must match the numbering on the service
 * side.
 */
package evritix;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxy
	implements AdvertisingIdService {

	public AdvertisingIdProxy(IBinder binder) {
		super(binder);
	}

	@Override
	public final String getAdvertisingId() throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");

		Parcel reply = transactAndRead(data, 1);

		// The string is read before the reply is recycled, because a recycled Parcel must not be
		// read.
		String result = reply.readString();

		reply.recycle();
		return result;
	}

	@Override
	public final boolean isLimitAdTrackingEnabled() throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");

		int marker = ParcelUtils.sentinel;
		// Unlike the other two calls, this request carries an int 1 after the interface token.
		data.writeInt(1);

		Parcel reply = transactAndRead(data, 2);

		// Any nonzero int in the reply reads as true.
		boolean result = reply.readInt() != 0;
		reply.recycle();

		return result;
	}

	@Override
	public final boolean isAdIdSupported() throws RemoteException {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");

		Parcel reply = transactAndRead(data, 6);

		int marker = ParcelUtils.sentinel;
		boolean result = reply.readInt() != 0;
		reply.recycle();

		return result;
	}
}

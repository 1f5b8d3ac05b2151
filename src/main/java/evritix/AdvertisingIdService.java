package evritix;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for the advertising-id service; every call can throw RemoteException when the
 * remote process fails.
 */
public interface AdvertisingIdService extends IInterface {
	/*
	  Request from binder:
	  data.writeInt(1);
	  
	  Reply from binder object:
	  reply.writeInt(like a bool, 0 or 1);
	*/
	public boolean isLimitAdTrackingEnabled() throws RemoteException;

	/**
	 * Returns the advertising id string sent back by the remote side.
	 */
	public String getAdvertisingId() throws RemoteException;

	public boolean isAdIdSupported() throws RemoteException;
	
}

/*
 * Abstract Binder base for AdvertisingIdService implementations, holding one constant.
 */
package evritix;

import android.os.Binder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends Binder implements AdvertisingIdService, IInterface {
	public static final int RESERVED;

	static {
		RESERVED = 0;
	}
}
